/*
 * Static facade that forwards game lifecycle events, such as login, foreground and entering the
 * game, to the shared IOnlineTiming from OnlineTimingImpl, so callers need no instance.
 */
package com.beltador.gamelib.utils.youth.online;

public class OnlineTiming {

    /**
     * Goes to a static method on the implementation class rather than through the instance.
     */
    public static void setReportPeriod(long period) {
        OnlineTimingImpl.setReportPeriod(period);
    }

    public static IOnlineTiming getInstance() {
        return OnlineTimingImpl.instance();
    }

    /**
     * Each event method fetches the instance again on every call instead of keeping a reference.
     */
    public static void onBackground() {
        getInstance().onBackground();
    }

    public static void onEnterGame() {
        getInstance().onEnterGame();
    }

    public static void onExitGame() {
        getInstance().onExitGame();
    }

    public static void onForeground() {
        getInstance().onForeground();
    }

    public static void onLogin() {
        getInstance().onLogin();
    }

    public static void onLogout() {
        getInstance().onLogout();
    }

    public static void onStartTiming() {
        getInstance().onStartTiming();
    }

    public static void onStopTiming() {
        getInstance().onStopTiming();
    }

}
