/*
 * Base class for web-page commands that gives each command instance its own thread pool, which io
 * uses to run background work.
 */
package com.beltador.gamelib.ui.webview.js.command;

import com.beltador.gamelib.ui.webview.js.JsCommand;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseJsCommand implements JsCommand {

    private Executor executor;

    public BaseJsCommand() {
        // With zero core threads and an unbounded queue, tasks are queued and normally run one
        // after another on a single worker, which ends after two idle minutes.
        executor = new ThreadPoolExecutor(
                0, 5,
                2, TimeUnit.MINUTES,
                new LinkedBlockingQueue<>());
    }

    public void io(Runnable runnable) {
        executor.execute(runnable);
    }
}
