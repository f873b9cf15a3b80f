package com.beltador.gamelib.utils.youth.online;

/**
 * Online time tracking of the anti-addiction reports, driven by game and app lifecycle events.
 */
public interface IOnlineTiming {

    void onBackground();

    void onEnterGame();

    void onExitGame();

    void onForeground();

    void onLogin();

    void onLogout();

    void onStartTiming();

    void onStopTiming();
}
