/*
 * Keeps one process-wide tracker behind a class lock; preInit must run before init or getInstance,
 * which otherwise throw IllegalStateException.
 */
package com.dalmeto.android.echotracker.api;

import android.content.Context;

import com.dalmeto.android.echotracker.config.Config;
import com.dalmeto.android.echotracker.impl.EchoTrackerImpl;

public class EchoTracker {

    /**
     * Read and written only inside the class lock, so preInit and getInstance see the same
     * instance.
     */
    private static IEchoTracker sEchoTracker;

    private EchoTracker() {
    }

    /**
     * Creates the shared tracker instance once, bound to the application context.
     *
     * @param context context
     */
    public static void preInit(Context context) {
        if (context == null) throw new NullPointerException("context can not be null");

        synchronized (EchoTracker.class) {
            if (sEchoTracker == null) {
                // Only the first call creates the instance, and later contexts are ignored;
                // storing the application context avoids holding a short-lived one.
                sEchoTracker = new EchoTrackerImpl(context.getApplicationContext());
            }
        }
    }

    public static void init(String orgId, Config config) {
        EchoTracker.getInstance().initialize(orgId, config);
    }

    public static IEchoTracker getInstance() {
        synchronized (EchoTracker.class) {
            if (sEchoTracker == null) {
                throw new IllegalStateException("You must call preInit() first");
            }
            return sEchoTracker;
        }
    }

}
