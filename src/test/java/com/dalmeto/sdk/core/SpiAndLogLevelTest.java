/*
 * Checks XSpiUtil.parseLine, which turns one asset line into an object of the wanted type, and
 * XLog.shouldPrintLog, which takes its level name from a LogPriorityStrategyChain.
 */
package com.dalmeto.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;
import com.dalmeto.sdk.core.ecxeption.SdkException;
import com.dalmeto.sdk.log.Log;
import com.dalmeto.sdk.log.XLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Services are loaded from asset lines, and the log level comes from the strategy chain. */
@RunWith(RobolectricTestRunner.class)
public class SpiAndLogLevelTest {

    /**
     * For an enum class parseLine gives its first constant rather than a new object.
     */
    enum Single { FIRST, SECOND }

    @Test
    public void parseLineSkipsCommentsTakesFirstEnumConstantAndRejectsOtherTypes() {
        // A line that is blank or starts with # after spaces gives null.
        assertNull(XSpiUtil.parseLine("  # a comment", Runnable.class));
        assertNull(XSpiUtil.parseLine("   ", Runnable.class));
        assertEquals(Single.FIRST, XSpiUtil.parseLine(Single.class.getName(), Single.class));
        assertEquals(java.util.ArrayList.class, XSpiUtil.parseLine(" java.util.ArrayList ", java.util.List.class).getClass());
        try {
            XSpiUtil.parseLine("java.util.ArrayList", Runnable.class);
            fail("an implementation of another type must not load");
        } catch (SdkException expected) {
            // The ClassCastException from a type mismatch arrives wrapped in SdkException.
            assertTrue(expected.getCause() instanceof ClassCastException);
        }
    }

    @Test
    public void levelIsTheFirstAnswerAlongTheChainAndErrorWithoutOne() {
        LogPriorityStrategyChain silent = new LogPriorityStrategyChain() {
            @Override
            public String getPriority() {
                return null;
            }
        };
        // The first link answers null, so the next link's "warn" decides: WARN prints, lower INFO
        // does not.
        silent.setNext(() -> "warn");
        XLog.setLogPriorityStrategy(silent);
        assertTrue(XLog.shouldPrintLog(Log.WARN));
        assertFalse(XLog.shouldPrintLog(Log.INFO));

        // An unknown name falls back to error: WARN is cut, ERROR prints.
        XLog.setLogPriorityStrategy(() -> "nonsense");
        assertFalse(XLog.shouldPrintLog(Log.WARN));
        assertTrue(XLog.shouldPrintLog(Log.ERROR));
    }
}
