/*
 * Wraps one static Handler bound to the main Looper, so any thread can post, delay or cancel work
 * that runs on the UI thread.
 */
package com.beltador.gamelib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one shared Handler.
 */
public class MainThreadUtil {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this same Runnable instance. A run already in progress is not
     * stopped.
     */
    public static void remove(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }
}
