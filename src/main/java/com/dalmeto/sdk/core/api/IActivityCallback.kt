/*
 * Mirrors the Activity callbacks by name, with the Activity each event concerns passed first, so
 * one implementation can follow several activities.
 */
package com.dalmeto.sdk.core.api

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

interface IActivityCallback {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?)

    fun onStart(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onStop(activity: Activity)

    fun onDestroy(activity: Activity)

    fun onNewIntent(activity: Activity, intent: Intent?)

    fun onSaveInstanceState(activity: Activity, outState: Bundle?)

    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration?)

    /**
     * requestCode is the one the result's request was started with; resultCode and data come from
     * the activity that finished.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)

    fun onRestart(activity: Activity)

    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean)

    /**
     * permissions and grantResults are parallel arrays: grantResults[i] is the outcome for
     * permissions[i].
     */
    fun onRequestPermissionsResult(
        activity: Activity, requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    )
}
