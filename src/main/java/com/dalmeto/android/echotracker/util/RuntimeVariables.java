/*
 * Holds one application Context in a volatile static field; getAppContext returns null until
 * setContext has been called once.
 */
package com.dalmeto.android.echotracker.util;

import android.content.Context;

/**
 * Process-wide values of the tracker.
 */
public class RuntimeVariables {
    private static volatile Context sAppContext;

    public static void setContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
