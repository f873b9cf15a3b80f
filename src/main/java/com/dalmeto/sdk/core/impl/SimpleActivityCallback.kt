/*
 * Gives every IActivityCallback method an empty body, so a subclass can override only the
 * lifecycle, result, focus or permission events it needs and leave the rest as no-ops.
 */
package com.dalmeto.sdk.core.impl

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import com.dalmeto.sdk.core.api.IActivityCallback

/**
 * Open so it can be extended, and it holds no state of its own. Any callback a subclass does not
 * override simply returns without touching the activity.
 */
open class SimpleActivityCallback : IActivityCallback {
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onStart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    override fun onStop(activity: Activity) {
    }

    override fun onDestroy(activity: Activity) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration?) {
    }

    override fun onActivityResult(
        activity: Activity, requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
    }

    override fun onRestart(activity: Activity) {
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
    }

    /**
     * The permissions and grantResults arrays are ignored here. A subclass that overrides this
     * receives them exactly as passed by whoever dispatches the callback.
     */
    override fun onRequestPermissionsResult(
        activity: Activity, requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
    }
}
