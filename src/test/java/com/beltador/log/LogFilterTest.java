/*
 * Checks three parts of the log view: TimeParser splits a time-format logcat line into its fields
 * and keeps any other line whole with no pid, OriginMatcher needs both the level and a regex hit,
 * and MaxQueue drops its oldest items when full or shrunk.
 */
package com.beltador.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltador.log.buildin.MaxQueue;
import com.beltador.log.buildin.TimeParser;
import com.beltador.log.widget.LogLevel;
import com.beltador.log.widget.impl.OriginMatcher;

import kotlin.text.Regex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log viewer shows what the parser reads and the matcher lets through. */
@RunWith(RobolectricTestRunner.class)
public class LogFilterTest {
    @Test
    public void parsesTimeFormatAndKeepsUnknownLinesWhole() {
        LogLine line = new TimeParser().parse("01-02 03:04:05.678 W/Pay Tag( 1234): order sendtlog done");
        assertEquals("01-02 03:04:05.678", line.getTime());
        assertEquals("W", line.getLevel());
        // The tag may hold spaces; it ends at the parenthesis around the pid, whose padding is
        // ignored.
        assertEquals("Pay Tag", line.getTag());
        assertEquals(Integer.valueOf(1234), line.getPid());
        assertEquals("order sendtlog done", line.getLogText());

        LogLine other = new TimeParser().parse("--------- beginning of main");
        assertEquals("--------- beginning of main", other.getOrigin());
        assertNull(other.getPid());
    }

    @Test
    public void matcherNeedsLevelAndRegexAndQueueDropsOldest() {
        LogLine warn = new TimeParser().parse("01-02 03:04:05.678 W/Tag( 1): order sendtlog done");
        OriginMatcher matcher = new OriginMatcher();
        assertTrue(matcher.match(warn, LogLevel.WARN, new Regex("sendtlog")));
        // An empty regex finds a match in any text, so only the level stops this line: ERROR is
        // above WARN.
        assertFalse(matcher.match(warn, LogLevel.ERROR, new Regex("")));
        assertFalse(matcher.match(warn, LogLevel.VERBOSE, new Regex("login")));

        MaxQueue<Integer> queue = new MaxQueue<>(2);
        queue.add(1);
        queue.add(2);
        queue.add(3);
        assertEquals("[2, 3]", queue.toString());
        // Lowering the limit trims from the front at once.
        queue.setMaxSize(1);
        assertEquals("[3]", queue.toString());
    }
}
