/*
 * Holds events until an activation event arrives, then reports them on a worker thread. Before
 * activation, enqueue parks events in pendingQueue. The first SDKRouterEventActive event sets
 * running, starts the worker, and moves itself and then each pending event, in arrival order, into
 * the blocking queue. The worker fills missing Builder members with defaults and hands doReport to
 * the config's executor, which by default runs it on the worker itself. doReport generates and
 * converts the log, posts it, calls back, and caches failures when caching is enabled.
 */
package com.lanberio;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.api.IReportQueue;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * SDK本地队列，本地上报过程并不需要队列，此处是为了延迟发送。
 * <p>
 * 查看 {@link BaseEvent}
 */
public class TLogReportQueue implements Runnable, IReportQueue {

	public static class SingletonHolder {
		public static TLogReportQueue get() {
			return INSTANCE;
		}

		/**
		 * Created by class initialization on first use of SingletonHolder.
		 */
		public static final TLogReportQueue INSTANCE = new TLogReportQueue();
	}

	public static TLogReportQueue getInstance() {
		return SingletonHolder.get();
	}

	public static interface QueueFilter {
		/**
		 * Receives the current running flag; returning false drops the event before any queueing.
		 */
		boolean accept(boolean running, BaseEvent event);
	}

	/**
	 * Created without a capacity limit, so offer does not fail for lack of space.
	 */
	public final BlockingQueue<BaseEvent> queue = new LinkedBlockingQueue<>();
	/**
	 * Also serves as the lock for the activation hand-over in enqueue.
	 */
	public final ConcurrentLinkedQueue<BaseEvent> pendingQueue = new ConcurrentLinkedQueue<>();

	public volatile QueueFilter queueFilter;
	/**
	 * Set true only in enqueue, under the pendingQueue lock; run() keeps looping while it holds.
	 */
	public volatile boolean running;

	public TLogReportQueue() {
	}

	public final void startWorker() {
		Thread thread = new Thread(this, "tlog report");
		thread.start();
	}

	@Override
	public void run() {
		while (running) {
			try {
				// Blocks until an event is available.
				final BaseEvent event = queue.take();

				final BaseEvent.Builder config = event.config;
				applyDefaults(config);

				PGLog.d("tlog dequeue <-" + event.name);
				// With the default DirectExecutor, reports run one at a time on this thread;
				// another executor may run them concurrently.
				config.executor.execute(() -> reportWithConfig(event, config));

			} catch (InterruptedException e) {
				// An interrupt is logged, and the loop keeps taking events while running is true.
				PGLog.w(e);
			}
		}
	}

	private void reportWithConfig(BaseEvent event, BaseEvent.Builder config) {
		doReport(event, config);
	}

	public void setQueueFilter(QueueFilter queueFilter) {
		this.queueFilter = queueFilter;
	}

	@Override
	public void enqueue(BaseEvent event) {
		if (queueFilter != null && !queueFilter.accept(running, event)) {
			return;
		}

		PGLog.d(String.format("tlog enqueue -> %s", event.name));

		// Takes this path without the lock once activation has happened.
		if (running) {
			queue.offer(event);
			return;
		}

		synchronized (pendingQueue) {
			// Checked again under the lock so that an event racing with activation is not left in
			// pendingQueue after it has been drained.
			if (running) {
				queue.offer(event);
				return;
			}

			if (isActivationEvent(event)) {
				running = true;
				startWorker();

				// 激活后，添加到队列
				queue.offer(event);
				// The activation event was offered first, so it is reported ahead of events that
				// arrived before it.
				while (!pendingQueue.isEmpty()) {
					queue.add(pendingQueue.poll());
				}
			} else {
				// Non-activation events wait here, without a size limit, until activation.
				pendingQueue.offer(event);
				PGLog.d(String.format("tlog enqueue -> %s, cache size=%d",
						event.name, pendingQueue.size()));
			}
		}
	}

	/**
	 * Only null members are replaced. HIGH importance overrides type and turns caching on even if
	 * the caller disabled it.
	 */
	public static synchronized void applyDefaults(BaseEvent.Builder config) {
		if (config.executor == null) {
			config.executor = DEFAULT_EXECUTOR;
		}
		if (config.logConverter == null) {
			config.logConverter = DEFAULT_CONVERTER;
		}
		if (config.reportPolicy == null) {
			config.reportPolicy = DEFAULT_REPORT_POLICY;
		}
		if (config.reportCallback == null) {
			config.reportCallback = DEFAULT_REPORT_CALLBACK;
		}
		if (config.tlogGenerator == null) {
			config.tlogGenerator = DEFAULT_GENERATOR;
		}
		if (config.importance == Importance.HIGH) {
			config.type = CacheType.IMPORTANT;
			config.cache(true);
		}
	}

	public final void doReport(BaseEvent event, BaseEvent.Builder config) {
		final HashMap<String, String> header = config.header;
		Result result = null;
		String msg = null;
		boolean needCache = false;
		Throwable error = null;
		try {
			final Converter<String, String> converter = config.logConverter;
			// The converter's hooks wrap generation. TLogLogger receives the unconverted text,
			// while the converted text is what gets posted.
			converter.beforeTLog(event); // AOP
			msg = config.tlogGenerator.create(event);
			PGLog.d(msg);
			TLogLogger.log(msg);
			converter.afterTLog(event);  // AOP

			msg = converter.apply(msg);
			PGLog.d(msg);
			result = config.reportPolicy.post2(header, msg);
			needCache = Results.isError(result);

			if (Results.isSuccess(result)) {
				// tlog上报成功后，顺便推送一下缓存
				BaseEvent.checkCachedLog();
			}
		} catch (Throwable t) {
			PGLog.w(t);
			// Any throwable, from generation through posting, marks the report for caching and is
			// passed to the callback.
			needCache = true;
			error = t;
		}
		// The callback runs before any failure is cached.
		config.reportCallback.onResult(result, error);

		// 缓存机制
		if (config.needCache && needCache) {
			CacheTypeHolder type = config.type;
			CachedLogEntry entry = new CachedLogEntry(type.getCacheType(), msg);
			entry.setHeader(header);
			BaseEvent.cache(type, entry);
		}
	}

	public static boolean isActivationEvent(BaseEvent log) {
		// An exact, case-sensitive comparison, unlike the lower-cased lookup in
		// BaseEvent.createEvent.
		return BaseEvent.TLog_SDKRouterEventActive.equals(log.name);
	}

	public static class DirectExecutor implements Executor {
		@Override
		public void execute(Runnable runnable) {
			runnable.run();
		}
	}

	public static class PassThroughConverter<T> implements Converter<T, T> {
		@Override
		public T apply(T value) {
			return value;
		}
	}

	public static class DefaultReportPolicy implements BaseEvent.ReportPolicy {
		@Override
		public Result post2(Map<String, String> headers, String msg) {
			final String url = DALREMEX.getInstance().getTlogUrl();
			// blockingFirst holds the calling thread until the first response arrives.
			return RetrofitClient.create(TlogApi.class).post(headers, url, msg).blockingFirst();
		}
	}

	public static class NoopReportCallback implements BaseEvent.ReportCallback {
		@Override
		public void onResult(Result result, Throwable t) {
		}
	}

	public static class DefaultTLogGenerator implements ITLogGenerator {
		@Override
		public String create(BaseEvent event) {
			return event.getLog();
		}
	}

	public static final Executor DEFAULT_EXECUTOR = new DirectExecutor();
	public static final Converter<String, String> DEFAULT_CONVERTER = new PassThroughConverter<>();
	public static final BaseEvent.ReportPolicy DEFAULT_REPORT_POLICY = new DefaultReportPolicy();
	public static final BaseEvent.ReportCallback DEFAULT_REPORT_CALLBACK = new NoopReportCallback();
	public static final ITLogGenerator DEFAULT_GENERATOR = new DefaultTLogGenerator();

}
