package com.beltador.compat;

import android.content.Context;

import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.Plugin.base.ICallback;

/**
 * Base of the analytics channel plugins: only trackEvent is left to the channel.
 */
public abstract class AbsAnalytics implements IAnalytics {

    @Override
    public void init() {
    }

    /**
     * Nothing is to be activated; the callback is told at once.
     */
    @Override
    public void onActiveEvent(ICallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
