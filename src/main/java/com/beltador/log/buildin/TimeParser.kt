package com.beltador.log.buildin

import com.beltador.log.LogLine
import com.beltador.log.LogParser

/**
 * Parses the "logcat -v time" format, e.g. "01-02 03:04:05.678 D/Tag( 1234): text". A line that
 * does not match keeps only its origin.
 */
class TimeParser : LogParser {
    companion object {
        private val PATTERN =
            Regex("""^(\d{2}-\d{2}\s+\d{2}:\d{2}:\d{2}\.\d+)\s+([VDIWEFA])/(.*?)\(\s*(\d+)\):\s?(.*)$""")
    }

    override fun parse(line: String): LogLine {
        val match = PATTERN.find(line) ?: return LogLine(line)
        val (time, level, tag, pid, text) = match.destructured
        return LogLine(line, time, level, tag.trim(), pid.toIntOrNull(), text)
    }
}
