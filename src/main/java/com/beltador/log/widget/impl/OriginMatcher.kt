package com.beltador.log.widget.impl

import com.beltador.log.LogLine
import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView

/**
 * A line passes when its level is at least the filter level and the regex is found in the whole
 * original line.
 */
class OriginMatcher : LogcatView.FilterMatcher {
    override fun match(logLine: LogLine, level: LogLevel, regex: Regex): Boolean {
        return LogLevel.of(logLine.level).priority >= level.priority && regex.containsMatchIn(logLine.origin)
    }
}
