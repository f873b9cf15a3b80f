/*
 * Times online sessions with a stopwatch held in static fields, so all task instances share one
 * start time and one leftover-millisecond counter under LOCK. run() either starts timing and calls
 * doFetch, or measures the time since the last start, restarts or stops the clock, and hands the
 * milliseconds to doReport.
 */
package com.beltador.gamelib.utils.youth.online;

import android.os.SystemClock;

public abstract class OnlineReportTask implements Runnable {
    private static final Object LOCK = new Object();
    private static final long TIMING_START = 0;
    private static long mTotalMillis;
    private static long mStartAt;
    boolean stopTiming;

    public OnlineReportTask(boolean stopTiming) {
        this.stopTiming = stopTiming;
    }

    public void doFetch() {}

    public void doReport(long millis) {
        long duration = millis / 1000;
        // Whole seconds go out now and the sub-second part accumulates. For example, 2500 ms sends
        // 2 s and keeps 500; a later 3700 ms lifts the leftover to 1200, so it sends 3 + 1 = 4 s
        // and keeps 200.
        long mills = millis - duration * 1000;
        log("online %ds %03dms", duration, mills);
        synchronized (LOCK) {
            mTotalMillis += mills;
            long dSeconds = mTotalMillis / 1000;
            if (dSeconds > 0) {
                mTotalMillis -= dSeconds * 1000;
                log("online 毫秒积累+%ds", dSeconds);
                duration += dSeconds;
            }
        }
        boolean success = onReportSuccess(duration);
        if (!success) {
            doRetry(duration);
        }
    }

    public void doRetry(long duration) {}

    @Override
    public final void run() {
        boolean fetch = false, report = false;
        long millis = 0;
        synchronized (LOCK) {
            // A start time of zero marks a stopped clock, and a stop task arriving then does
            // nothing.
            if (mStartAt == TIMING_START) {
                if (!stopTiming) {// start
                    fetch = true;
                    mStartAt = SystemClock.elapsedRealtime();
                }
            }
            else {// stop
                final long endAt = SystemClock.elapsedRealtime();
                millis = endAt - mStartAt;
                // 如果是计时中，再次计时
                fetch = !(report = true);
                // A periodic task restarts from endAt, so consecutive ticks measure back-to-back
                // intervals without gaps or overlap.
                mStartAt = stopTiming ? TIMING_START : endAt;
            }
        }

        if (fetch) {
            doFetch();
        }
        else if (report) {
            doReport(millis);
        }
    }

    public void log(String format, Object... args) {}

    /**
     * 汇报成功与否，由外部接口决定；当失败时，本类不会做相应的补偿
     * @return 是否汇报成功
     */
    public abstract boolean onReportSuccess(long duration);
}
