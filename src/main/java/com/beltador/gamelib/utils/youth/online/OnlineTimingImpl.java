/*
 * Schedules online-duration reports on top of OnlineReportTask's shared stopwatch. Lifecycle calls
 * either start a single-thread timer that reports elapsed seconds every reportPeriod, or queue one
 * final stop report and shut the timers down. Each report blocks on the server call and forwards
 * the result as JSON to Unity. A lazily built singleton holds the flags that canReport checks
 * before any timer starts.
 */
package com.beltador.gamelib.utils.youth.online;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.ThreadPoolUtil;

import io.reactivex.Flowable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OnlineTimingImpl implements IOnlineTiming {

    /**
     * Callers receive this field: either the implementation itself or, in debug mode, a logging
     * proxy over it.
     */
    private static IOnlineTiming instance;
    private static OnlineTimingImpl thiz;

    public final static long DEFAULT_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(300);// 默认正常时间上报周期5分钟
    public final static long DEFAULT_LIMITED_REPORT_PERIOD = TimeUnit.SECONDS.toMillis(60);//默认限制状态1分钟
    public final static long DEFAULT_WILL_LIMITED_DELAY = TimeUnit.SECONDS.toMillis(1);// 默认即将限制立即运行任务

    // 上报周期(毫秒)
    private static volatile long reportPeriod = DEFAULT_REPORT_PERIOD;
    private volatile boolean isEnterGame;// 进入游戏
    private volatile boolean isStartTiming;// 进入游戏后开始计时
    /**
     * Core size 0, at most one thread and an unbounded queue mean stop reports run one at a time
     * in submission order. The idle thread exits after ten minutes.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    private ScheduledExecutorService reportTimer;
    private ScheduledExecutorService limitedTimer;
    /**
     * The list is synchronized because retry tasks remove themselves from executor threads.
     */
    private final List<RetryTask> tasks = Collections.synchronizedList(new ArrayList<>());

    private OnlineTimingImpl() {}

    private static void init() {
        IOnlineTiming extraNotify = thiz = new OnlineTimingImpl();

        instance = extraNotify;
        if (DALREMEX.getInstance().isDebugMode()) {
            // Every interface call made through the proxy logs the method name before reaching
            // thiz.
            instance = (IOnlineTiming) Proxy.newProxyInstance(IOnlineTiming.class.getClassLoader(),
                    new Class[]{IOnlineTiming.class},
                    (proxy, method, args) -> {
                        log(method.getName());
                        return method.invoke(thiz, args);
                    });
        }

        // Calls go through instance, so in debug mode foreground and background changes are logged
        // too.
        PcActivityManager.register(background -> {
            if (background) {
                instance.onBackground();
            } else{
                instance.onForeground();
            }
        });
        long report_period = 0;
        ServerConfig config = DALREMEX.getInstance().getServerConfig();
        if (config != null) {
            // The server value is in seconds. Negative values clamp to 0, and 0 keeps the current
            // period: 120 becomes 120000 ms, while -5 leaves 300000 ms.
            report_period = TimeUnit.SECONDS.toMillis(Math.max(0, config.getAntiAddictionReportPeriod()));
        }
        setReportPeriod(report_period <= 0 ? reportPeriod : report_period);
    }

    /**
     * A new value affects only report timers created afterwards, because scheduleAtFixedRate reads
     * it once.
     */
    public static void setReportPeriod(final long period) {
        if (period <= 0) throw new SdkException("在线时长上报周期 %d <= 0:", period);
        OnlineTimingImpl.reportPeriod = period;
    }

    public synchronized static IOnlineTiming instance() {
        if (instance == null) init();
        return instance;
    }

    /**
     * Stops any limited timer first. If a report timer is already running, the given runnable is
     * dropped, so repeated start events never schedule twice. The first run happens immediately.
     */
    private synchronized void startReportTimer(Runnable runnable) {
        stopLimitedTimer();
        if (reportTimer == null || reportTimer.isShutdown()) {
            reportTimer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("normal"));
            reportTimer.scheduleAtFixedRate(runnable, 0, reportPeriod, TimeUnit.MILLISECONDS);
            log("report period: %ds",TimeUnit.MILLISECONDS.toSeconds(reportPeriod));
        }
    }

    private synchronized void stopReportTimer() {
        if (reportTimer != null && !reportTimer.isShutdown()) {
            reportTimer.shutdown();
            reportTimer = null;
        }
    }

    private synchronized void stopLimitedTimer() {
        if (limitedTimer != null && !limitedTimer.isShutdown()) {
            limitedTimer.shutdown();
        }
        limitedTimer = null;
    }

    /**
     * Leaves only the new limited scheduler alive. The nested synchronized calls do not block
     * because the monitor is reentrant.
     */
    private synchronized ScheduledExecutorService getLimitedTimer() {
        stopReportTimer();
        stopLimitedTimer();
        return limitedTimer = new ScheduledThreadPoolExecutor(1, new ThreadPoolUtil.SimpleThreadFactory("limited"));
    }

    @Override
    public void onBackground() {
        onStopReportDuration();
    }

    @Override
    public void onEnterGame() {
        // Both flags are set before starting because canReport requires them.
        isEnterGame = true;
        isStartTiming = true;
        tasks.clear();
        onStartReportDuration();
    }

    @Override
    public void onExitGame() {
        // The stop report is queued before the flags clear, and it calls the server without
        // checking them.
        onStopReportDuration();
        isEnterGame = false;
        isStartTiming = false;
    }

    @Override
    public void onForeground() {
        onStartReportDuration();
    }

    @Override
    public void onLogin() {
        onStartReportDuration();
    }

    @Override
    public void onLogout() {
        onStopReportDuration();
    }

    public void onStartReportDuration() {
        if (canReport()) {
            // When the stopwatch is stopped, the first tick starts it and doFetch sends an
            // immediate 0-second report. Each later tick reports the seconds since the previous
            // one.
            startReportTimer(new Reportable(false) {
                @Override
                public void doFetch() {
                    doReport(0);
                }
            });
        }
    }

    @Override
    public void onStartTiming() {
        isStartTiming = true;
        onStartReportDuration();
    }

    public void onStopReportDuration() {
        // The report is queued rather than run inline, so the blocking server call stays off the
        // caller's thread. shutdown lets a tick already running finish but schedules no further
        // runs.
        executor.execute(new Reportable(true));
        stopReportTimer();
        stopLimitedTimer();
    }

    @Override
    public void onStopTiming() {
        onStopReportDuration();
        isStartTiming = false;
    }

    /**
     * Report task whose success is decided by the server reply. It blocks on the call, lets
     * checkLimitedOrWill react, then forwards the result to Unity as JSON.
     */
    public class Reportable extends OnlineReportTask {
        public Reportable(boolean stopTiming) {
            super(stopTiming);
        }

        @Override
        public boolean onReportSuccess(long duration) {
            final YouthResult ret = call(duration);
            checkLimitedOrWill(ret);
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(ret));
            return Results.isSuccess(ret);
        }

        @Override
        public void log(String format, Object... args) {
            OnlineTimingImpl.log(format, args);
        }

        /**
         * Runs after the server replies, so canReport sees the state at that moment.
         */
        public void checkLimitedOrWill(YouthResult ret) {
            if (!canReport()) {// could be app background or logout while calling
                stopLimitedTimer();
            }
            else {
                Results.isError(ret);
            }
        }
    }

    private static void log(String format, Object... args) {
        // Args must match format, or String.format throws before anything is logged.
        PGLog.d(".........." + String.format(format, args) + "\t\t(" + Thread.currentThread() + ")");
    }

    private static YouthResult call(long duration) {
        return call(PCUser.getInstance().createDurationReport(duration));
    }

    /**
     * 当前状态是否能上报
     *
     * @return true: 在前台且成功登录
     */
    private boolean canReport() {
        // Checks run in order and log only the first failing reason: the server switch, foreground
        // and login, entered game, then timing started.
        if (ServerConfig.isAntiAddictionClosed()) {
            log("ServerConfig.ps_anti_addiction_open != 1");
            return false;
        }
        boolean canReport = true;
        final boolean isLogin = PCUser.getInstance().getAuth() != null;
        final boolean foreground = PcActivityManager.isInForeground();
        if (!foreground || !isLogin) {
            canReport = false;
            log("foreground:%s, login:%s", foreground, isLogin);
        }
        else {
            if (!isEnterGame) {
                canReport = false;
                log("isEnterGame=false");
            }
            else if (!isStartTiming) {
                canReport = false;
                log("isStartTiming=false");
            }
        }
        return canReport;
    }

    private static YouthResult call(Flowable<? extends YouthResult> flowable) {
        YouthResult ret;
        try {
            // Waits for the first emitted result. Any error, including a Flowable that completes
            // empty, is turned into an error YouthResult by Results.error rather than propagated.
            ret = flowable.blockingFirst();
        }
        catch (Throwable e) {
            ret = Results.error(new YouthResult(),e);
        }
        return ret;
    }

    /**
     * Resends a report of online seconds. The Flowable is built once at construction and reused on
     * every attempt.
     */
    public static class RetryTask implements Callable<YouthResult> {
        public final long online;
        public final int RETRY_MAX = 3;
        private final Flowable<YouthResult> flowable;
        public int retry;
        private volatile ExecutorService retryExecutor;

        public RetryTask(long online) {
            this.online = online;
            this.flowable = PCUser.getInstance().createDurationReport(online);
        }

        /**
         * Remembers the executor so that failed attempts resubmit there. Without it, a failure is
         * not repeated.
         */
        public Future<YouthResult> submitToRetry(ExecutorService executor) {
            retryExecutor = executor;
            return retryExecutor.submit(this);
        }

        @Override
        public String toString() {
            return String.format(Locale.CHINA, "online=%d, retry=%d", online, retry);
        }

        @Override
        public YouthResult call() {
            log("submit task: online=%d, retry=%d", online, retry);
            final YouthResult ret = OnlineTimingImpl.call(flowable);
            if (Results.isSuccess(ret)) {
                thiz.tasks.remove(this);
            }
            else if (retryExecutor != null && ++retry < RETRY_MAX) {
                retryExecutor.submit(this);
            }
            return ret;
        }
    }

    /**
     * Same flow as Reportable, except that a result whose code matches -13 gets loginban set to 1
     * before checkLimitedOrWill and the Unity callback see it.
     */
    public class WillLimitedReportable extends Reportable {
        public WillLimitedReportable(boolean stopTiming) {
            super(stopTiming);
        }

        @Override
        public boolean onReportSuccess(long duration) {
            final YouthResult ret = call(duration);
            if (Results.hasSameCode(ret, -13)) {
                ret.setLoginban(1);
            }
            checkLimitedOrWill(ret);
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(ret));
            return Results.isSuccess(ret);
        }
    }
}
