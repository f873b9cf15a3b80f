/*
 * Forwards to android.util.Log under a given tag or the default "EchoTracker", and each method
 * checks the switch before writing.
 */
package com.dalmeto.android.echotracker.util;

import android.util.Log;

/**
 * Tracker log; silent unless enabled through Config.setEnableLog.
 */
public class ETLog {
    private static final String TAG = "EchoTracker";
    /**
     * volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean sEnableLog;

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) {
            // String.valueOf prints a null message as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnableLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg, Throwable t) {
        if (sEnableLog) {
            Log.e(TAG, msg, t);
        }
    }

    public static void printStackTrace(Throwable t) {
        if (sEnableLog) {
            // Logged at error level under the default tag, with an empty message and the stack
            // trace.
            Log.e(TAG, "", t);
        }
    }
}
