/*
 * Runs queued tasks one at a time on a dedicated background thread. start creates a HandlerThread
 * and posts a single looping message to it. Each time that message is handled, the thread blocks
 * in TaskManager.take until a task arrives, runs the task under mRunLock, then posts the message
 * again unless its stop flag is set. stop sets that flag, installs a fresh flag for the next start
 * and quits the thread.
 */
package com.dalmeto.android.echotracker.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public class TaskDispatcher {
    private static final int WHAT_LOOPER = 1001;

    private TaskManager mTaskManager;
    private HandlerThread mHandlerThread;
    private LooperHandler mLooperHandler;
    /**
     * Each LooperHandler captures the flag instance current at its creation, so replacing this
     * field in stop leaves the old handler holding the flag that was set.
     */
    private AtomicBoolean mIsStopped = new AtomicBoolean(false);
    private final Object mRunLock = new Object();

    public TaskDispatcher() {
        mTaskManager = TaskManager.getInstance();
    }

    public void start() {
        // A second start while running does nothing, because the thread field is non-null.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("TaskLooperThread");
            mHandlerThread.start();
            mLooperHandler = new LooperHandler(mHandlerThread.getLooper());
            mIsStopped.set(false);
            mLooperHandler.sendEmptyMessage(WHAT_LOOPER);
        }
    }

    public void stop() {
        if (mHandlerThread != null) {
            // Set before quitting, so a handler already waiting in take() runs the task it receives
            // and then ends its loop; a later start gets its own flag.
            mIsStopped.set(true);
            mIsStopped = new AtomicBoolean(false);
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    public class LooperHandler extends Handler {
        private final AtomicBoolean mStopped = mIsStopped;

        public LooperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_LOOPER) {
                // Blocks the looper thread until a task is queued; quitting the looper cannot end
                // this wait, since the looper only exits between messages.
                Task task = mTaskManager.take();
                // The lock belongs to the dispatcher, not the thread, so an old handler still
                // waiting after stop and the new handler made by a later start never run tasks at
                // the same time.
                synchronized (mRunLock) {
                    task.run();
                }
                if (!mStopped.get()) {
                    sendEmptyMessage(WHAT_LOOPER);
                }
            }
        }
    }
}
