/*
 * Counts started Activities and flushes the tracker when that count falls back to zero, provided
 * the tracker is initialized.
 */
package com.dalmeto.android.echotracker.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalmeto.android.echotracker.api.IEchoTracker;
import com.dalmeto.android.echotracker.core.context.ContextHolder;

/**
 * Sends what is stored when the app goes to the background (its last started Activity stops).
 */
public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final IEchoTracker mEchoTracker;
    /**
     * Number of Activities started and not yet stopped; changed only by these callbacks.
     */
    private int mStartedCount;

    public ActivityLifecycleCallbacks(IEchoTracker echoTracker, ContextHolder contextHolder) {
        mEchoTracker = echoTracker;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check keeps the count from going negative when a stop arrives for an Activity
        // started before registration. Example: A starts (1), B starts (2), A stops (1), B stops
        // (0), and flush runs once.
        if (mStartedCount > 0 && --mStartedCount == 0 && mEchoTracker.isInitialized()) {
            mEchoTracker.flush();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
