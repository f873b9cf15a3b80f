package com.beltador.gamelib.callback.factory;

import com.beltador.gamelib.callback.ActivityLifecycleListener;

/**
 * Hands out the SDK's own lifecycle listeners. The language listener is one shared instance, so
 * registering it again on a repeated init adds nothing.
 */
public class LifecycleFactory {

    private static ActivityLifecycleListener setLanguageListener;

    public static synchronized ActivityLifecycleListener createSetLanguageListener() {
        if (setLanguageListener == null) {
            setLanguageListener = new SetLanguageListener();
        }
        return setLanguageListener;
    }
}
