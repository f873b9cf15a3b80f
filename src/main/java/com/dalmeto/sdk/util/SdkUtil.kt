/*
 * Holds the application-wide Application set by init, and logs this package's messages under a tag
 * ending in -Util.
 */
package com.dalmeto.sdk.util

import android.app.Application
import android.content.Context

import com.dalmeto.sdk.log.Log

object SdkUtil {

    @Volatile var app: Application? = null ; private set

    @JvmStatic fun init(context: Context?) {
        // A null context leaves app unchanged.
        if (context == null) { return }
        val app2 = if (context !is Application) context.applicationContext else context
        app = app2 as Application
    }

    internal fun w(throwable: Throwable) {
        Log.w(Log.TAG + "-Util", throwable)
    }

    internal fun d(msg: String) {
        Log.d(Log.TAG + "-Util", msg)
    }

}
