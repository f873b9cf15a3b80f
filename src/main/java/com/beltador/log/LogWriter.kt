package com.beltador.log

/**
 * Stores the raw logcat lines, e.g. in a file.
 */
interface LogWriter {
    fun write(log: String)
    fun close()
}
