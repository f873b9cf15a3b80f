/*
 * Receives log lines from PGLog and hands each one to a background thread as a LogTask, so the
 * logging caller returns without waiting for the work.
 */
package com.beltador.gamelib.utils.logger;

import com.beltador.eki_library.log.PGLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileLogListener implements PGLog.LogListener {

    /**
     * One worker thread named "log" with a queue of 20 tasks; once the worker is busy and 20 tasks
     * are waiting, DiscardPolicy drops further logs without any error.
     */
    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
            1,
            1,
            TimeUnit.MINUTES,
            new LinkedBlockingQueue<>(20),
            r -> new Thread(r, "log"),
            new ThreadPoolExecutor.DiscardPolicy());

    public FileLogListener() {
        // Lets the single worker exit after one idle minute; the pool starts a new one when the
        // next log arrives.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void handleLog(String content) {
        executor.execute(new LogTask(content));
    }
}
