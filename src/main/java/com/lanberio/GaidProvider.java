/*
 * Caches the device GAID in a volatile static that provide() and getGaid() return; it stays null
 * until the asynchronous request in init() succeeds. init() runs the request on the SDK's default
 * executor, stores the result and dispatches it under "gaid". Errors are only logged. hasEnv()
 * checks Play Services once and caches the answer.
 */
package com.lanberio;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;
import com.dalmeto.gaid.Gaid;

public class GaidProvider extends FieldFallback.IdProvider<String> {

    public static volatile String gaid;
    public static volatile Boolean gaidAvailable;

    @Override
    public String provide() {
        return gaid;
    }

    /**
     * 设置 GAID
     */
    public static String setGaid(String id) {
        gaid = id;
        return id;
    }

    /**
     * 获取 GAID，若尚未获取到则返回 null。
     */
    public static String getGaid() {
        return gaid;
    }

    /**
     * 检测当前设备是否支持 GAID（需要 Google Play Services）
     */
    public static synchronized boolean hasEnv() {
        // Synchronized, so concurrent first calls run the availability check only once; later
        // calls return the cached flag.
        if (gaidAvailable == null) {
            // 0 表示 Google Play Services 可用
            gaidAvailable = Gaid.isGooglePlayServicesAvailable(DALREMEX.getInstance().getApplication()) == 0;
            if (gaidAvailable == null) {
                gaidAvailable = false;
            }
        }
        return gaidAvailable;
    }

    public static void init() {
        Application application = DALREMEX.getInstance().getApplication();
        Gaid.setExecutor(SdkExecutors.getDefaultExecutorService());
        Gaid.request(application, 5000L, new Gaid.Callback() {
            @Override
            public void onResult(String gaid) {
                setGaid(gaid);
                TLogIdManager.getInstance().dispatch("gaid", gaid);
            }

            @Override
            public void onError(Throwable error) {
                PGLog.d("", error);
            }
        });
    }
}
