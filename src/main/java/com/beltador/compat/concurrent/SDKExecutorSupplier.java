/*
 * Holds one process-wide fixed thread pool for SDK background work, created eagerly when the class
 * loads and handed out through getInstance.
 */
package com.beltador.compat.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background executor.
 */
public class SDKExecutorSupplier {
    private static final SDKExecutorSupplier INSTANCE = new SDKExecutorSupplier();

    private final ExecutorService backgroundTasks;

    private SDKExecutorSupplier() {
        final AtomicInteger count = new AtomicInteger();
        // The pool has one thread per available processor, but never fewer than two. Threads are
        // named sdk-background-1, -2 and so on, and as daemons they do not keep the JVM alive.
        backgroundTasks = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), runnable -> {
            Thread thread = new Thread(runnable, "sdk-background-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static SDKExecutorSupplier getInstance() {
        return INSTANCE;
    }

    public ExecutorService forBackgroundTasks() {
        return backgroundTasks;
    }
}
