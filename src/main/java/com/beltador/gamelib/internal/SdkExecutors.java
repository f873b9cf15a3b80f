/*
 * Holds one process-wide cached thread pool, built when the class loads and handed out as it is.
 */
package com.beltador.gamelib.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared background executor.
 */
public class SdkExecutors {

    /**
     * A cached pool creates threads on demand, reuses idle ones, ends threads that stay idle for a
     * minute, and has no upper bound on thread count.
     */
    private static final ExecutorService DEFAULT = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Thread names run sdk-default-1, sdk-default-2 and so on, counted over the whole life
            // of the pool.
            return new Thread(r, "sdk-default-" + count.incrementAndGet());
        }
    });

    public static ExecutorService getDefaultExecutorService() {
        return DEFAULT;
    }
}
