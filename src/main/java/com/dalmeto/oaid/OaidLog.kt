/*
 * Sends leveled log calls to a replaceable logger, which by default is this object. Its println
 * writes to the Android log under one fixed tag.
 */
package com.dalmeto.oaid

import android.util.Log

object OaidLog : ILogger {

    private const val TAG = "OaidLib"

    /**
     * Oaid.logger reads and writes this field, so replacing it redirects all four level methods.
     */
    var logger: ILogger = this

    @JvmStatic
    @JvmOverloads
    fun d(msg: String? = null, tr: Throwable? = null) {
        logger.println(Log.DEBUG, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun i(msg: String? = null, tr: Throwable? = null) {
        logger.println(Log.INFO, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun w(msg: String? = null, tr: Throwable? = null) {
        logger.println(Log.WARN, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun e(msg: String? = null, tr: Throwable? = null) {
        logger.println(Log.ERROR, msg, tr)
    }

    override fun println(priority: Int, msg: String?, tr: Throwable?) {
        // With both a non-blank message and a throwable, the stack trace goes on a new line after
        // the message. A blank message logs only the stack trace, and otherwise only the message
        // is logged.
        val message = if (!msg.isNullOrBlank() && tr != null) {
            "$msg\n${Log.getStackTraceString(tr)}"
        } else if (msg.isNullOrBlank()) {
            Log.getStackTraceString(tr)
        } else {
            msg
        }
        Log.println(priority, TAG, message)
    }
}
