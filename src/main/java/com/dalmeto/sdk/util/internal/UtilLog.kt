package com.dalmeto.sdk.util.internal

import com.dalmeto.sdk.log.Log

/**
 * Logs of the util package, under the SDK tag with a "-Util" suffix.
 */
internal object UtilLog {
    private val TAG get() = Log.TAG + "-Util"

    fun d(msg: String) = Log.d(TAG, msg)

    fun w(throwable: Throwable) = Log.w(TAG, throwable)
}
