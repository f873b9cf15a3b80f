package com.beltador.log

/**
 * Receives each parsed logcat line.
 */
interface LogCallback {
    fun onReceiveLog(line: LogLine)
}
