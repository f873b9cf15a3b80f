/*
 * Maps Android log priorities to one-letter signs and display colors, with lookups by sign,
 * ordinal or priority that fall back when nothing matches.
 */
package com.beltador.log.widget

import android.graphics.Color
import android.util.Log
import androidx.annotation.ColorInt

/**
 * Declaration order is relied on: LogcatView uses ordinals as spinner positions, so it must match
 * the dalremex_log_levels array.
 */
enum class LogLevel(
    val priority: Int = Log.VERBOSE,
    val sign: String = "V",
    @ColorInt val color: Int = Color.BLACK,
) {
    VERBOSE(Log.VERBOSE, "V", 0xFFBBBBBB.toInt()),
    DEBUG(Log.DEBUG, "D", 0xFF33B5E5.toInt()),
    INFO(Log.INFO, "I", 0xFF99CC00.toInt()),
    WARN(Log.WARN, "W", 0xFFFFBB33.toInt()),
    ERROR(Log.ERROR, "E", 0xFFFF4444.toInt()),
    ASSERT(Log.ASSERT, "A", Color.WHITE);

    companion object {
        /**
         * For example "W" gives WARN, while null or an unknown sign gives the default, VERBOSE
         * unless one is passed.
         */
        @JvmStatic
        fun of(sign: String?, default: LogLevel = VERBOSE) = values().firstOrNull { it.sign == sign } ?: default
        /**
         * An ordinal outside 0..5 gives the default.
         */
        @JvmStatic
        fun of(ordinal: Int, default: LogLevel = VERBOSE) = values().firstOrNull { it.ordinal == ordinal } ?: default
        /**
         * For example Log.ERROR gives ERROR; an unmatched priority always gives VERBOSE, with no
         * default parameter.
         */
        @JvmStatic
        fun ofPriority(priority: Int) = values().firstOrNull { it.priority == priority } ?: VERBOSE
    }
}
