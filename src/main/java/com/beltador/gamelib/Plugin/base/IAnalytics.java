package com.beltador.gamelib.Plugin.base;

import android.content.Context;

/**
 * Analytics plugin contract.
 */
public interface IAnalytics extends IPlugin {

    void init();

    void onApplicationCreate(Context context);

    /**
     * Calls back once the plugin's activation parameters are known.
     */
    void onActiveEvent(ICallback callback);

    void trackEvent(String event, String key, int value);
}
