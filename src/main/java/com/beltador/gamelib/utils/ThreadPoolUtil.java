/*
 * Builds ThreadPoolExecutors with an unbounded linked queue and an optional core-thread timeout.
 * The single variants make one-thread pools that run tasks in submission order, one naming its
 * thread through SimpleThreadFactory and one using the JDK default factory.
 */
package com.beltador.gamelib.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
@SuppressWarnings("all")
public class ThreadPoolUtil {

    /**
     * Seconds, as used by both single variants; it only ends the one thread when core-thread
     * timeout is on.
     */
    public static final long DEFAULT_KEEP_ALIVE_TIME = 20L;

    public static ThreadPoolExecutor single(String threadName, boolean allowCoreThreadTimeout) {
        return newExecutor(1, 1, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                defaultFactory(threadName), allowCoreThreadTimeout);
    }

    public static ThreadPoolExecutor single(boolean allowCoreThreadTimeout) {
        return newExecutor(1, 1, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), allowCoreThreadTimeout);
    }

    public static ThreadPoolExecutor newExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                                 ThreadFactory threadFactory, boolean allowCoreThreadTimeout) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory);
        // The executor rejects true here with a keep-alive of zero by throwing
        // IllegalArgumentException.
        pool.allowCoreThreadTimeOut(allowCoreThreadTimeout);
        return pool;
    }

    public static ThreadFactory defaultFactory(String name) {
        return new SimpleThreadFactory(name);
    }

    public static BlockingQueue<Runnable> defaultQueue() {
        return new LinkedBlockingQueue<>();
    }

    public static class SimpleThreadFactory implements ThreadFactory {

        public final String name;

        public SimpleThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Every thread from one factory gets the same name, which marks them in thread dumps
            // but does not tell them apart.
            return new Thread(r, name);
        }
    }


}
