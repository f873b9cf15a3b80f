/*
 * A singleton reporter holds events until an "active" event arrives. That event starts one
 * background thread, which takes queued events, fills any strategies missing from each builder and
 * runs reportWithPolicy on the builder's executor. Until then, other events wait in cacheQueue;
 * the first active event is queued ahead of them, the buffer is drained behind it, running is set
 * and the thread starts. Each report generates and converts the line, sends it through the policy
 * and always calls the callback. A failure is written to the cache when the builder asks for
 * caching, and a success triggers an upload of all cached logs.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.api.IReportQueue;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;
import com.beltador.tracking.CacheTypes;
import com.beltador.tracking.Priority;
import com.beltador.tracking.RouterRequest2;
import com.beltador.tracking.TlogEvent;
import com.beltador.tracking.TlogTestSender;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class TLogReporter implements Runnable, IReportQueue {

    /**
     * Receives the current running flag; returning false drops the event without queueing it.
     */
    public interface EnqueueFilter {
        boolean shouldEnqueue(boolean running, TLogEvent event);
    }

    /**
     * Runs each task on the calling thread, the reporter thread, so reports go out one at a time
     * in queue order.
     */
    public static class DirectExecutor implements Executor {
        private DirectExecutor() {
        }

        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    }

    public static class IdentityConverter<T> implements Converter<T, T> {
        @Override
        public T apply(T value) {
            return value;
        }
    }

    /**
     * The instance is created when ReporterHolder is first accessed, which makes getInstance lazy
     * and thread-safe through class initialisation.
     */
    public static class ReporterHolder {
        public static final TLogReporter INSTANCE = new TLogReporter();

        public static TLogReporter get() {
            return INSTANCE;
        }

        private ReporterHolder() {
        }
    }

    public static class NoopReportCallback implements TLogEvent.ReportCallback {
        @Override
        public void onReported(Result r, Throwable error) {

        }
    }

    public static class HttpReportPolicy implements TLogEvent.ReportPolicy {

        @Override
        public Result report(Map<String, String> headers, String log) {
            // The URL is read on every call. blockingFirst blocks the executing thread until the
            // first response arrives or an error is thrown.
            String url = DALREMEX.getInstance().getTlogUrl();
            return RetrofitClient.create(TlogApi.class)
                    .post(headers, url, log)
                    .blockingFirst();
        }
    }

    public static class LogStringGenerator implements ITLogGenerator {

        @Override
        public String create(TLogEvent event) {
            return event.getLog();
        }
    }


    public static final Executor EXECUTOR = new DirectExecutor();
    public static final Converter<String, String> LOG_CONVERTER = new IdentityConverter<>();
    public static final TLogEvent.ReportPolicy REPORT_POLICY = new HttpReportPolicy();
    public static final TLogEvent.ReportCallback REPORT_CALLBACK = new NoopReportCallback();
    public static final ITLogGenerator GENERATOR = new LogStringGenerator();

    public static TLogReporter getInstance() {
        return ReporterHolder.get();
    }

    /**
     * queue feeds the reporter thread. cacheQueue buffers events that arrive before it starts.
     */
    public final BlockingQueue<TLogEvent> queue = new LinkedBlockingQueue<>();
    public final ConcurrentLinkedQueue<TLogEvent> cacheQueue = new ConcurrentLinkedQueue<>();
    public volatile boolean running;
    public volatile EnqueueFilter filter;


    private TLogReporter() {
        super();
    }

    public void setFilter(EnqueueFilter onEnqueueFilter) {
        filter = onEnqueueFilter;
    }

    public final void startThread() {
        final Thread thread = new Thread(this, "tlog report");
        thread.start();
    }

    @Override
    public void enqueue(TLogEvent event) {
        final EnqueueFilter f = filter;
        // A null filter accepts every event.
        if (f == null || f.shouldEnqueue(running, event)) {
            PGLog.d(String.format("tlog enqueue -> %s", event.name));

            // Once started, events are offered without taking the lock.
            if (running) {
                queue.offer(event);
            }
            else {
                synchronized (this) {
                    // Re-checked under the lock because another thread may have started the
                    // reporter meanwhile.
                    if (running) {
                        queue.offer(event);
                        return;
                    }
                    // Only an active event starts reporting. For example, login, then custom, then
                    // active gives the queue order [active, login, custom].
                    final boolean isActiveEvent = isActiveEvent(event);
                    if (!isActiveEvent) {
                        cacheQueue.offer(event);
                        PGLog.d(String.format("tlog enqueue -> %s, cache size=%d", event.name, cacheQueue.size()));
                        return;
                    }

                    queue.offer(event);
                    while (!cacheQueue.isEmpty()) {
                        queue.add(cacheQueue.poll());
                    }
                    running = true;
                    startThread();
                }
            }
        }
    }

    public static boolean isActiveEvent(TLogEvent event) {
        return TLogEvent.TLog_SDKRouterEventActive.equals(event.name);
    }

    @Override
    public void run() {
        // take blocks while the queue is empty; an interrupt is logged and the loop continues.
        while (running) {
            try {
                final TLogEvent event = queue.take();
                final TLogEvent.TLogEventBuilder builder = event.builder;
                applyDefaults(builder);
                PGLog.d("tlog dequeue <-" + event.name);


                Runnable task = () -> reportWithPolicy(event, builder);
                builder.executor.execute(task);
            } catch (InterruptedException e) {
                PGLog.w(e);
            }
        }
    }

    /**
     * Must run before the task is built, because reportWithPolicy dereferences every strategy.
     * HIGH importance overrides any setCacheType with importanceType and turns caching on.
     */
    public synchronized static void applyDefaults(TLogEvent.TLogEventBuilder builder) {
        if (builder.executor == null) {
            builder.executor = EXECUTOR;
        }
        if (builder.logConverter == null) {
            builder.logConverter = LOG_CONVERTER;
        }
        if (builder.reportPolicy == null) {
            builder.reportPolicy = REPORT_POLICY;
        }
        if (builder.reportCallback == null) {
            builder.reportCallback = REPORT_CALLBACK;
        }
        if (builder.tlogGenerator == null) {
            builder.tlogGenerator = GENERATOR;
        }

        if (builder.importance == Priority.HIGH) {
            builder.type = CacheTypes.importanceType;
            builder.cache(true);
        }
    }

    public final void reportWithPolicy(TLogEvent event, TLogEvent.TLogEventBuilder builder) {
        String tlog = null;
        boolean failure = false;
        Result result = null;
        Throwable throwable = null;

        final HashMap<String, String> header = builder.header;
        try {

            final Converter<String, String> converter = builder.logConverter;
            // Order: before-hook, generation, test send, after-hook, then conversion of the
            // generated string.
            converter.beforeTLog(event);
            tlog = builder.tlogGenerator.create(event);
            PGLog.d(tlog);
            TlogTestSender.sendTestTlog(tlog);
            converter.afterTLog(event);
            tlog = converter.apply(tlog);
            PGLog.d(tlog);
            result = builder.reportPolicy.report(header, tlog);
            // A success result triggers an upload of all cache types.
            failure = Results.isError(result);

            if (Results.isSuccess(result)) {
                TLogEvent.checkCachedLog();
            }

        } catch (Throwable e) {
            throwable = e;
            PGLog.w(e);
            failure = true;
        }

        // Runs on every attempt, before any caching.
        builder.reportCallback.onReported(result, throwable);

        // Only failed reports from builders with needCache set are stored, under the builder's
        // cache type and endpoint.
        if (builder.needCache && failure) {
            TlogEvent type = builder.type;
            RouterRequest2 request = new RouterRequest2(type.getEndpointUrl(), tlog);
            request.setHeaders(header);
            TLogEvent.cache(type, request);
        }
    }
}
