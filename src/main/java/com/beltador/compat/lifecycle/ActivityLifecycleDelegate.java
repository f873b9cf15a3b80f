/*
 * Lists the activity lifecycle callbacks that a compat module can receive. Every method has an
 * empty default, so an implementation overrides only the events it needs. DALREMEXCompat's wrapper
 * calls the matching method for each event with the arguments unchanged.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events; implement only the ones needed. Registered through
 * DALREMEXCompat.addActivityLifeCycleListener.
 */
public interface ActivityLifecycleDelegate {
    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    default void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    default void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onNewIntent(Activity activity, Intent intent) {
    }

    default void onPause(Activity activity) {
    }

    /**
     * permissions and grantResults arrive exactly as the platform passes them: parallel arrays in
     * which each grant result belongs to the permission at the same index.
     */
    default void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    default void onRestart(Activity activity) {
    }

    default void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    default void onResume(Activity activity) {
    }

    default void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    default void onStart(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
