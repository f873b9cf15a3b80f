/*
 * Sends error logs through the shared Log facility under one fixed tag, made from Log.TAG with an
 * EchoTracker suffix.
 */
package com.dalmeto.android.echotracker.emulator.internal;

import com.dalmeto.sdk.log.Log;

public final class DetectLog {
    private static final String TAG = Log.TAG + "-EchoTracker";

    private DetectLog() {
    }

    public static void e(final String tag, final String message, final Throwable t) {
        Log.e(TAG, message, t);
    }
}
