package com.dalmeto.android.echotracker;

import com.dalmeto.android.echotracker.task.TaskDispatcher;

import java.util.Arrays;
import java.util.Map;

/**
 * Robolectric clears every looper's messages between tests, where a device's process keeps them: when that
 * takes the tracker's next-task message in passing, its task thread waits for nothing from then on in this
 * JVM, and no tracked event is stored or sent. Tests that rely on the tracker start a new task thread then,
 * as the tracker starts its own.
 */
public final class TrackerTaskLoop {
    private TrackerTaskLoop() {
    }

    /** Starts a new TaskDispatcher when the tracker has a task thread and none of its task threads takes tasks (looked at for 100 ms). */
    public static void keepRunning() throws InterruptedException {
        boolean started = false;
        for (int i = 0; i < 20; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (!thread.getKey().getName().equals("TaskLooperThread")) continue;
                started = true;
                if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(TaskDispatcher.LooperHandler.class.getName()))) {
                    return;
                }
            }
            Thread.sleep(5);
        }
        if (started) new TaskDispatcher().start();
    }
}
