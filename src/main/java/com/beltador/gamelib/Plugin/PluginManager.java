/*
 * Registers one plugin holder per kind under a single-bit flag and initializes holders selected by
 * a bitmask. A failing holder is logged and skipped rather than stopping the rest.
 */
package com.beltador.gamelib.Plugin;

import android.app.Application;
import android.util.SparseArray;

import com.beltador.eki_library.log.PGLog;

public class PluginManager {

    /**
     * The key is the flag bit. SparseArray.append is meant for keys larger than those present, and
     * the static block adds them in increasing order: 1, 2, 4, 8, 16.
     */
    private static final SparseArray<PluginHolder> holders = new SparseArray<>();

    public static final int USER = 0x1 << 0;

    public static final int PAY = 0x1 << 1;

    public static final int ANALYSE = 0x1 << 2;

    public static final int SHARE = 0x1 << 3;

    public static final int PUSH = 0x1 << 4;

    static {
        holders.append(PluginManager.USER, PCUser.getInstance());
        holders.append(PluginManager.PAY, PCPay.getInstance());
        holders.append(PluginManager.ANALYSE, PCAnalyse.getInstance());
        holders.append(PluginManager.SHARE, PCShare.getInstance());
        holders.append(PluginManager.PUSH, PCPush.getInstance());
    }

    /**
     * ORs every registered key together, so with the five holders ALL is 1|2|4|8|16 = 31. This
     * works because the static block above runs before the ALL initializer.
     */
    private static int calculateAll() {
        int result = 0;
        for (int i = 0; i < holders.size(); i++) {
            result |= holders.keyAt(i);
        }
        return result;
    }

    /**
     * 所有已注册插件的标志位集合
     */
    public static final int ALL = calculateAll();

    /**
     * 初始化单个插件，异常只记录日志
     *
     * @param holder 插件
     */
    public static void init(PluginHolder holder) {
        PGLog.d("init plugin: " + holder);
        try {
            holder.init();
        } catch (Throwable t) {
            PGLog.w(t);
        }
    }

    /**
     * 初始化所有支持插件
     */
    public static void init() {
        init(ALL);
    }

    /**
     * 按需初始化插件集合
     *
     * @param plugins 插件集合
     */
    public static void init(int plugins) {
        for (int i = 0; i < holders.size(); i++) {
            // Selects holders whose bit is in the mask. For example, init(PAY | SHARE) = init(10)
            // initializes the holders keyed 2 and 8.
            if ((holders.keyAt(i) & plugins) != 0) {
                init(holders.valueAt(i));
            }
        }
    }

    /**
     * Only the analyse and push plugins receive the application-create hook.
     */
    public static void onApplicationCreate(Application application) {
        PCAnalyse.getInstance().onApplicationCreate(application);
        PCPush.getInstance().onApplicationCreate(application);
    }
}
