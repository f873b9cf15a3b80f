package com.dalmeto.android.echotracker.task;

/**
 * A unit of tracking work run on the TaskDispatcher thread.
 */
public interface Task {
    void run();
}
