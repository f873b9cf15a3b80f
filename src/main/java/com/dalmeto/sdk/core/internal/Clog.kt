/*
 * Sends core log calls to Log under the shared tag with "-CORE" appended.
 */
package com.dalmeto.sdk.core.internal

import com.dalmeto.sdk.log.Log

internal object Clog {

    fun i(msg: String) {
        Log.i(Log.TAG + "-CORE", msg)
    }

    fun d(msg: String) {
        Log.d(Log.TAG + "-CORE", msg)
    }

    fun w(msg: String? = null, th: Throwable? = null) {
        Log.w(Log.TAG + "-CORE", msg, th)
    }
}
