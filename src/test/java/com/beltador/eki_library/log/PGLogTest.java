package com.beltador.eki_library.log;

import static org.junit.Assert.assertEquals;

import com.beltador.eki_library.log.priority.LogPriorityStrategyChain;
import com.beltador.gamelib.utils.logger.FileLogListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The printed level comes from the strategy chain; the developer node lets a line on only when it prints it. */
@RunWith(RobolectricTestRunner.class)
public class PGLogTest {
    /** The node the SDK set, when an earlier test of the JVM started it: given back afterwards. */
    private final LogNode sdkNode = PGLog.getLogNode();

    @After
    public void tearDown() {
        LogUtil.setLogPriorityStrategy(null);
        PGLog.setDebugModel(false);
        PGLog.setLogNode(sdkNode);
    }

    @Test
    public void levelComesFromFirstAnswerOfTheChain() {
        assertEquals(Log.ERROR, LogUtil.logLevel());
        LogPriorityStrategyChain first = new LogPriorityStrategyChain();
        first.setNext(() -> "warn");
        LogUtil.setLogPriorityStrategy(first);
        assertEquals(Log.WARN, LogUtil.getLogLevel());
        LogUtil.setLogPriorityStrategy(() -> "nonsense");
        assertEquals(Log.ERROR, LogUtil.getLogLevel());
    }

    @Test
    public void developerNodeForwardsOnlyPrintedLines() {
        final List<String> passed = new ArrayList<>();
        PGLog.DeveloperNode node = new PGLog.DeveloperNode();
        node.setNext((priority, tag, msg, tr) -> passed.add(msg));
        PGLog.setLogNode(node);

        PGLog.d("hidden");
        PGLog.e("shown");
        PGLog.setDebugModel(true);
        PGLog.d("debug on");
        assertEquals(2, passed.size());
        assertEquals("shown", passed.get(0));
        assertEquals("debug on", passed.get(1));
    }

    /** In debug mode every line also goes to the log file; a burst of lines is no error for the one who logs. */
    @Test
    public void burstOfLinesInDebugModeIsWrittenWithoutError() {
        PGLog.init(true, null, new FileLogListener());
        for (int i = 0; i < 500; i++) {
            PGLog.d("line " + i);
        }
    }
}
