package com.beltador.log.widget.impl

import com.beltador.log.widget.LogLevel
import com.beltador.log.widget.LogcatView

/**
 * Keeps the last filter for the process, so a newly attached LogcatView starts with it.
 */
class DefaultCache : LogcatView.FilterCache {
    companion object {
        @Volatile
        private var level = LogLevel.VERBOSE

        @Volatile
        private var regex = Regex("")
    }

    override fun onAttachToWindow(view: LogcatView) {
        view.filterLog(level, regex)
    }

    override fun onFilterChanged(level: LogLevel, regex: Regex) {
        Companion.level = level
        Companion.regex = regex
    }
}
