/*
 * Thin wrappers over android.util.Log that tag every message "AdAnalytics"; printStackTrace logs
 * the throwable at warning level instead of printing it to stderr.
 */
package com.dalmeto.ad.analytics.common.core.util;

import android.util.Log;

/**
 * Log of the ad analytics module, under one tag.
 */
public class AnalyticsLog {
    private static final String TAG = "AdAnalytics";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
