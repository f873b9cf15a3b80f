/*
 * Tracks the current game session in one lazily created singleton. Each setGameData call stores
 * the latest GameData and, based on its data type, starts or stops online timing and sets or
 * clears bits in a shared static flag word. isLogout combines four things into a login or logout
 * code: whether an auth token exists, the pending-logout marker, the enter-game bit and whether
 * the app is in the foreground. The flag is updated through a compare-and-set loop, so concurrent
 * callers cannot overwrite each other's bit changes.
 */
package com.beltador.gamelib.utils;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.youth.online.OnlineTiming;

import java.util.concurrent.atomic.AtomicInteger;

public class GameUtil {

    /**
     * Bit set built from the FLAG_* masks; it is static, so every caller shares one session state
     * rather than one per instance.
     */
    private static final AtomicInteger flag = new AtomicInteger();
    private static final int USER_LOGIN = 0;
    private static final int USER_LOGOUT = 1;

    private volatile GameData gameData;

    /**
     * While true, isLogout reports USER_LOGOUT no matter what the other checks would say.
     */
    private volatile boolean onThePointOfLogout;

    private static final int FLAG_SELECT_SERVER = 0b1;
    private static final int FLAG_CREATE_ROLE = 0b100;
    private static final int FLAG_ENTER_GAME = 0b1000;
    private static final int FLAG_LEVEL_UP = 0b10000;
    private static final int FLAG_ENTER_COPY = 0b1000000;
    private static final int FLAG_VIP_LEVELUP = 0b100000000;

    public static GameUtil getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean hasGameData() {
        return getInstance().gameData != null;
    }

    /**
     * The checks run in order (auth, pending logout, enter-game bit, foreground), and the first
     * one that fails returns USER_LOGOUT (1). USER_LOGIN (0) comes back only when all four pass.
     */
    public static int isLogout() {
        /* 未登录 */
        if (PCUser.getInstance().getAuth() == null) {
            return USER_LOGOUT;
        }
        /* 登出中 */
        if(isOnThePointOfLogout()){
            return USER_LOGOUT;
        }
        /* 未进入游戏 */
        if ((flag.get() & FLAG_ENTER_GAME) == 0) {
            return USER_LOGOUT;
        }
        /* 退到后台 */
        if (!AppUtil.isForeground(DALREMEX.getInstance().getApplication())) {
            return USER_LOGOUT;
        }
        return USER_LOGIN;
    }

    public static boolean isOnThePointOfLogout() {
        return getInstance().onThePointOfLogout;
    }

    public static void setOnThePointOfLogout(boolean value) {
        getInstance().onThePointOfLogout=value;
    }

    public GameData getGameData() {
        return gameData;
    }

    public String getRoleId(){
        if (gameData == null) return null;
        return gameData.getRoleId();
    }

    public String getZoneId(){
        if (gameData == null) return null;
        return gameData.getZoneId();
    }

    /**
     * The data is stored before dispatching, so getRoleId and getZoneId reflect the last call even
     * when its type matches no branch; a null argument clears the data but leaves the flag and
     * timing as they were.
     */
    public void setGameData(GameData data) {
        this.gameData = data;
        if (this.gameData == null) return;

        int dataType = data.getDataType();
        if (dataType == 102) {
            OnlineTiming.onStartTiming();
        } else if (dataType == 101) {
            OnlineTiming.onStopTiming();
        } else if (dataType == 3) {
            /* 进入游戏 */
            OnlineTiming.onEnterGame();
            // Example: a flag of 0b1000000 (in a copy) becomes 0b1001000 here.
            updateFlag(FLAG_ENTER_GAME, 0);
        } else if (dataType == 5) {
            /* 退出游戏 */
            OnlineTiming.onExitGame();
            updateFlag(0, FLAG_ENTER_GAME);
        } else if (dataType == 6) {
            updateFlag(FLAG_ENTER_COPY, 0);
        } else if (dataType == 7) {
            updateFlag(0, FLAG_ENTER_COPY);
        }
    }

    /**
     * Clearing happens before setting, so a bit present in both masks ends up set. A failed
     * compareAndSet means another thread changed the flag, so the loop rereads and retries.
     * Example: current 0b1001000, setBits 0, clearBits 0b1000 gives 0b1000000.
     */
    private static void updateFlag(int setBits, int clearBits) {
        while (true) {
            int current = flag.get();
            if (flag.compareAndSet(current, (current & ~clearBits) | setBits)) return;
        }
    }

    private GameUtil() {
    }

    /**
     * INSTANCE is built when Holder is first initialised, on the first getInstance call, and JVM
     * class initialisation makes that happen once across threads.
     */
    public static class Holder {
        final static GameUtil INSTANCE = new GameUtil();

        private Holder() {
        }
    }
}
