package com.dalmeto.oaid

/**
 * Receives every log line of the library, see [OaidLog.logger].
 */
interface ILogger {
    fun println(priority: Int, msg: String?, tr: Throwable?)
}
