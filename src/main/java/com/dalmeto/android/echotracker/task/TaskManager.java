/*
 * Process-wide FIFO task queue: producers call enqueue, and TaskDispatcher removes tasks with
 * take. The single instance is built when the holder class loads on the first getInstance call.
 */
package com.dalmeto.android.echotracker.task;

import com.dalmeto.android.echotracker.util.ETLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * description: 基于LinkedBlockingQueue和TaskDispatcher，实现任务调度管理
 */
public class TaskManager {
    private final LinkedBlockingQueue<Task> mTaskQueue;

    private static class Holder{
        private static final TaskManager instance = new TaskManager();
    }
    private TaskManager() {
        mTaskQueue = new  LinkedBlockingQueue<>();
    }
    public static TaskManager getInstance() {
        return Holder.instance;
    }

    public void enqueue(Task task) {
        try {
            // The queue is unbounded, so put does not wait for space; if interrupted, the error is
            // logged and the task is not queued.
            mTaskQueue.put(task);
        } catch (InterruptedException e) {
            ETLog.printStackTrace(e);
        }
    }

    public Task take() {
        Task task = null;
        try {
            // Waits until a task is available; if interrupted, it logs the error and returns null.
            task = mTaskQueue.take();
        } catch (InterruptedException e) {
            ETLog.printStackTrace(e);
        }
        return task;
    }

    public boolean isEmpty() {
        return mTaskQueue.isEmpty();
    }

    public int size() {
        return mTaskQueue.size();
    }
}
