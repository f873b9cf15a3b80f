/*
 * Application-wide activity callbacks in which only the resume event acts. Every other callback is
 * left empty.
 */
package com.beltador.gamelib.utils.logcat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Puts the log button on every activity that comes to the front.
 */
public class FloatingLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Called after every pause-and-resume as well as the first start, so autoShow sees the
        // same activity many times.
        LogcatFloatingWindow.autoShow(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
