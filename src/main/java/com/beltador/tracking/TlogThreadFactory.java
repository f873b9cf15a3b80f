/*
 * Creates named, non-daemon, normal-priority threads for tlog work, placed in the security
 * manager's thread group if one is installed, otherwise in the caller's group. Each factory takes
 * a number from a static counter, so the second factory with tag "io" names its threads
 * "tlog_io2-thread-1", "tlog_io2-thread-2", and so on.
 */
package com.beltador.tracking;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TlogThreadFactory implements ThreadFactory {

    public final static AtomicInteger poolCounter = new AtomicInteger(1);

    public final ThreadGroup group;
    public final AtomicInteger threadCounter = new AtomicInteger(1);
    public final String namePrefix;

    public TlogThreadFactory(String tag) {
        SecurityManager manager = System.getSecurityManager();
        group = (null != manager) ? manager.getThreadGroup() : Thread.currentThread().getThreadGroup();

        namePrefix = "tlog_" + tag + poolCounter.getAndIncrement() + "-thread-";

    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 means no size is requested, so the platform default applies.
        Thread thread = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);

        // New threads inherit daemon status and priority from the creating thread, so both are
        // reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }

        return thread;
    }
}
