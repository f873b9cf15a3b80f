package com.beltador.log

/**
 * Turns one raw logcat output line into a LogLine.
 */
interface LogParser {
    fun parse(line: String): LogLine
}
