/*
 * Fetches the SDK's remote configuration through one process-wide instance, retrying with a
 * cool-down and reporting each step to an optional listener. start(listener) stores the listener
 * and calls startInternal. That cancels the previous request, interrupts a still-running earlier
 * worker and spawns a new thread. The thread resets eventId, status and the retry counter under
 * FLOW_LOCK and enters the private start(Status, Object) state machine. The machine recurses
 * through FETCH, CD, SUCCESS or FAILED, and FINISH, sharing status, retry and disposable across
 * threads. cleanCd can cut a cool-down short, and failures go to TLog under the run's eventId.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.tracking.SystemInfo;
import com.beltador.tracking.TlogEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Formatter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class FetchSdkConfig {

    /**
     * Called on whatever thread drives the flow, once for each state entered and once for each
     * ORIGIN response; obj is the payload described by Status.types.
     */
    public interface OnFetchListener {
        void onEvent(Status status, Object obj);
    }

    /**
     * States of the fetch flow; types lists the payload classes each state may carry, e.g. CD
     * carries either the failed ConfigResult or the Throwable, and ORIGIN carries {raw response,
     * success flag}.
     */
    public enum Status {
        FETCH,
        CD(ConfigResult.class, Throwable.class),
        SUCCESS(ConfigResult.class),
        FAILED(Throwable.class),
        FINISH(ConfigResult.class, Throwable.class),
        ORIGIN(Object[].class);

        public final Class<?>[] types;

        Status(Class<?>... types) {
            this.types = types;
        }

        /**
         * Returns object cast to T when it is an instance of one of types, otherwise null. FETCH
         * has an empty types array, so it always yields null. FAILED.match passes a Throwable
         * through but turns a ConfigResult into null; the cast is unchecked.
         */
        public <T> T match(Object object) {
            if (types == null) {
                return null;
            }
            if (object == null) {
                return null;
            }
            for (Class<?> type : types) {
                if (type.isInstance(object)) {
                    return (T) object;
                }
            }
            return null;
        }
    }

    /**
     * Current network subscription; startInternal disposes it so that a restart cancels the
     * in-flight request.
     */
    @SuppressWarnings("FieldMayBeFinal")
    private volatile Disposable disposable;
    /**
     * Last state entered; null right after a restart and FINISH once the run has ended, after
     * which start calls only dispatch.
     */
    private volatile Status status;
    private volatile OnFetchListener onFetchListener;
    /**
     * Worker spawned by the latest startInternal; the next restart interrupts it if it is still
     * alive.
     */
    private volatile Thread runningThread;
    /**
     * Created anew for each run and sent with every TLog entry, so all retries of one run share
     * it.
     */
    private volatile long eventId;

    /**
     * Refetch count of the current run, sent as seqId; each new worker resets it to 0.
     */
    private final AtomicInteger retry = new AtomicInteger();
    /**
     * Serialises the reset-and-start block of workers, so two quick restarts cannot interleave
     * their resets.
     */
    private final Object FLOW_LOCK = new Object();
    private final static FetchSdkConfig CONFIG = new FetchSdkConfig();
    private final static String RETRY = "reloadClientCfg";
    private final static String SUCCESS = "success";
    private final static String INIT = "init";
    /**
     * A run makes at most 11 fetches: retry 0, then retry 1 at once, then retries 2 to 10 each
     * after a wait of up to COOL_DOWN seconds, and the next failure becomes FAILED.
     */
    private final static int MAX_RETRY_COUNT = 10;
    /**
     * CONDITION is awaited during a cool-down and signalled by cleanCd; both must be used while
     * holding LOCK.
     */
    private final ReentrantLock LOCK = new ReentrantLock();
    private final Condition CONDITION = LOCK.newCondition();
    private final static int COOL_DOWN = 20;
    private final static int INT_CD = 0;
    private final static int INT_THREAD = 1;

    /**
     * Thread marks: INT_CD when a worker starts, INT_THREAD once a restart interrupts it. The CD
     * wait reads the mark to tell a restart's interrupt from any other and abandon the old run.
     */
    private final ConcurrentHashMap<Thread, Integer> map = new ConcurrentHashMap<>();

    private FetchSdkConfig() {
    }

    public static FetchSdkConfig getInstance() {
        return CONFIG;
    }

    /**
     * Formats with java.util.Formatter, so message uses %s or %d placeholders; output goes to the
     * debug log.
     */
    private static void log(String message, Object... objects) {
        PGLog.d("FetchSdkConfig " + new Formatter().format(message, objects).toString());
    }

    /**
     * Sends one TLog failure entry for an unsuccessful ConfigResult (its basic JSON) or a
     * Throwable (its message); a successful result or any other object sends nothing.
     */
    private void reportLog(Object obj) {
        if (obj instanceof ConfigResult) {
            ConfigResult configResult = (ConfigResult) obj;
            if (!Results.isSuccess(configResult)) {
                tlog(RETRY, "fail", Results.basicJson(configResult));
            }
        } else if (obj instanceof Throwable) {
            tlog(RETRY, "fail", ((Throwable) obj).getMessage());
        }
    }

    /**
     * Restarts the flow with no listener, which clears any listener set by an earlier start.
     */
    public static void start() {
        start(null);
    }

    /**
     * Order matters: the old request is cancelled and the old worker is marked INT_THREAD before
     * the interrupt, so its catch block sees the mark and quits instead of continuing its retries.
     */
    private void startInternal() {
        if (disposable != null) {
            disposable.dispose();
        }
        // 唤醒
        Thread rThread = this.runningThread;
        if (rThread != null) {
            if (rThread.isAlive()) {
                map.put(rThread, INT_THREAD);
                rThread.interrupt();
            } else {
                // A dead worker's leftover mark is dropped so the map does not keep the thread.
                map.remove(rThread);
            }
        }
        // The new worker marks itself INT_CD and then holds FLOW_LOCK for the part of the flow
        // that runs on this thread.
        Thread thread = new Thread(() -> {
            map.put(Thread.currentThread(), INT_CD);
            synchronized (FLOW_LOCK) {
                eventId = SystemInfo.createEventId();
                status = null;
                retry.set(0);
                start(Status.FETCH, null);
            }
        });
        thread.start();
        this.runningThread = thread;
    }

    /**
     * Builds one cached SDKRouterEvent entry with the current eventId and the retry count as
     * seqId.
     */
    private void tlog(String routerName, String eventResult, String extra) {
        new TLogEvent.TLogEventBuilder("SDKRouterEvent")
                .setParameter("eventId", eventId)
                .setParameter("seqId", retry.get())
                .setParameter("routerName", routerName)
                .setParameter("eventResult", eventResult)
                .setParameter("extra", extra)
                .setParameter("eventValue7", "Init")
                .cache(true)
                .setCacheType(TlogEvent.sdkRouterEvent)
                .create()
                .reportTLog();
    }

    // 清空cd时间
    public void cleanCd() {
        LOCK.lock();
        try {
            // Only wakes a thread already waiting in the CD branch; a call when nobody waits is
            // not remembered, so a later cool-down still waits its full time.
            CONDITION.signalAll();
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Calls the listener synchronously on the caller's thread; with no listener the event is
     * dropped.
     */
    public void dispatchEvent(Status status, Object obj) {
        if (onFetchListener != null) {
            onFetchListener.onEvent(status, obj);
        }
    }

    public boolean isFinished() {
        return status == Status.FINISH;
    }

    /**
     * The listener is replaced before the restart, so any dispatch after this line, from whichever
     * run, goes to the new listener.
     */
    public static void start(OnFetchListener onFetchListener) {
        FetchSdkConfig fetchSdkConfig = FetchSdkConfig.getInstance();
        fetchSdkConfig.onFetchListener = onFetchListener;
        fetchSdkConfig.startInternal();
    }

    /**
     * Dispatches thisStatus and then acts on it, each step recursing into the next, so a whole run
     * can unfold as nested calls. The FINISH check runs before status is updated. Entering FINISH
     * still stores it, and any later call only dispatches its event and returns.
     */
    @SuppressWarnings("CheckResult")
    private void start(final Status thisStatus, final Object obj) {
        dispatchEvent(thisStatus, obj);
        if (isFinished()) {
            return;
        }
        int retryCount = retry.get();
        if (obj instanceof Throwable) {
            ((Throwable) obj).printStackTrace();
        }
        log("%s, retry=%d", thisStatus, retryCount);
        status = thisStatus;
        switch (thisStatus) {
            case FETCH:
                // disposable is taken both in doOnSubscribe and from subscribe's return value, so
                // a restart can dispose it even before subscribe returns.
                disposable = RetrofitClient.create(ServerConfigApi.class)
                        .getOriginConfig()
                        .doOnSubscribe(s -> disposable = Disposables.fromSubscription(s))
                        .subscribe(result -> {
                            ConfigResult _tResult = JSON.parseObject(result, ConfigResult.class);
                            // ORIGIN is dispatched before branching, e.g. {responseJson, false}
                            // for a rejected config.
                            dispatchEvent(Status.ORIGIN, new Object[]{result, Results.isSuccess(_tResult)});
                            if (Results.isSuccess(_tResult)) {
                                start(Status.SUCCESS, _tResult);
                            } else {
                                start(Status.CD, _tResult);
                            }
                        }, throwable -> start(Status.CD, throwable));
                break;
            case CD:
                reportLog(obj);
                // The first failure (retry 0) refetches at once, with no cool-down.
                if (retryCount < 1) {
                    retry.incrementAndGet();
                    log("retry=%s", retry);
                    start(Status.FETCH, null);
                } else {
                    if (retryCount < MAX_RETRY_COUNT) {
                        LOCK.lock();
                        try {
                            log("CD waiting, retry=%s", retry);
                            // Returns after COOL_DOWN seconds or earlier when cleanCd signals;
                            // either way the retry continues below.
                            CONDITION.await(COOL_DOWN, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            // Only an interrupt from a restart (mark INT_THREAD) ends this run:
                            // the interrupt flag is restored, the mark removed and finally still
                            // releases LOCK. Any other interrupt falls through to the next fetch.
                            Thread currentThread = Thread.currentThread();
                            Integer v = map.get(currentThread);
                            if (v != null && v.equals(INT_THREAD)) {
                                currentThread.interrupt();
                                map.remove(currentThread);
                                return;
                            }
                        } finally {
                            LOCK.unlock();
                        }
                        retry.incrementAndGet();
                        log("CD finish, retry=%s", retry);
                        start(Status.FETCH, null);
                    } else {
                        // After MAX_RETRY_COUNT the last Throwable is passed on, while a failed
                        // ConfigResult becomes null.
                        start(Status.FAILED, Status.FAILED.match(obj));
                    }
                }
                break;
            case SUCCESS:
                reportLog(obj);
                start(Status.FINISH, obj);
                break;
            case FAILED:
                start(Status.FINISH, obj);
                break;
            case FINISH:
            default:
                break;
        }
    }
}
