/*
 * Runs a traceroute to one host, turns each answered hop into its own Mtr record, then pings every
 * hop and sends one log line per hop. sendLog starts the trace and blocks on a lock condition.
 * MtrTraceCallback collects hops in mtrQueue, prunes the queue when the trace finishes and starts
 * BackgroundPing on a new thread. BackgroundPing logs each hop, clears the queue and sets
 * finished, which wakes sendLog. The parent instance owns the queue, the lock and the shared event
 * id and time; the per-hop instances only carry logged columns.
 */
package com.beltador.gamelib.utils.netdiagnosis;

import com.beltador.gamelib.DALREMEX;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.beltador.trace.TraceRoute;
import com.beltador.trace.TraceRouteCallback;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.SystemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * mtr信息
 */
public class Mtr extends Diagnosis {

    private static final int TIMEOUT = 1;
    private static final int MAX_LOST_COUNT = 15;
    private static final int TRACE_UNINITIALIZED = -1;
    private static final int TRACE_ICMP = 1;
    private static final int TRACE_UDP = 2;
    /**
     * Shared by every Mtr instance: the first sendLog sets it from the result code of an ICMP
     * trace, and later traces reuse it to pick their command.
     */
    private static transient volatile int traceMethod = TRACE_UNINITIALIZED;

    private static final int TRACE_TTL = 64;
    private static final int REQUIRES = 1;
    private static final boolean USE_COMMON_TIME = true;

    /**
     * mId and mtrEventTime are fixed at the start of sendLog and copied into every hop record, so
     * all hops of one trace share one event id and time.
     */
    private transient long mId;
    private transient String mtrEventTime;

    @FieldOrder(0)
    String table;

    @FieldOrder(1)
    long eventId;

    @FieldOrder(2)
    String eventTime;

    @FieldOrder(3)
    int appId;

    @FieldOrder(4)
    int platId;

    @FieldOrder(5)
    int subPlatId;

    @FieldOrder(6)
    String deviceId;

    @FieldOrder(7)
    String os;

    @FieldOrder(8)
    String osVersion;

    @FieldOrder(9)
    String networkType;

    @FieldOrder(10)
    String simOperator;

    @FieldOrder(11)
    int monitor;

    @FieldOrder(12)
    String host;

    @FieldOrder(13)
    String hostIp;

    /**
     * A column left at -1 was not measured and is logged as -1; for hop records max and min always
     * stay at -1, since BackgroundPing never sets them.
     */
    @FieldOrder(14)
    int send = -1;

    @FieldOrder(15)
    int loss = -1;

    @FieldOrder(format = "%.3f", value = 16)
    double avg = -1;

    @FieldOrder(format = "%.3f", value = 17)
    double max = -1;

    @FieldOrder(format = "%.3f", value = 18)
    double min = -1;

    /**
     * 总跳数
     */
    @FieldOrder(19)
    int totalHops = -1;
    /**
     * 当前跳数
     */
    @FieldOrder(20)
    int currentHop = -1;
    /**
     * 当前跳是否跳转到目标IP，行业术语应该是目的IP正在响应并被回显。
     * 当前跳是否是最边界的地址
     */
    @FieldOrder(21)
    int isEnd = -1;

    /**
     * 当前队列对应的主机路由
     */
    @FieldOrder(22)
    String route;

    @FieldOrder(format = "%.3f", value = 23)
    float dnsTime = -1;

    @FieldOrder(24)
    String url;

    @FieldOrder(25)
    String method;

    @FieldOrder(format = "%.3f", value = 26)
    float duration = -1;

    @FieldOrder(27)
    int statusCode = -1;

    @FieldOrder(28)
    String e1;

    @FieldOrder(29)
    String e2;

    @FieldOrder(30)
    String e3;

    @FieldOrder(31)
    String e4;

    @FieldOrder(32)
    String e5;

    @FieldOrder(33)
    String e6;

    @FieldOrder(34)
    String e7;

    @FieldOrder(35)
    String e8;

    @FieldOrder(36)
    String e9;

    @FieldOrder(37)
    String e10;

    /**
     * Hop records in route order: onRoute fills it, onFinished prunes it, and BackgroundPing reads
     * it and then clears it.
     */
    private final transient List<Mtr> mtrQueue = Collections.synchronizedList(new ArrayList<Mtr>(128));
    /**
     * lock, notFinished and finished form the handshake by which sendLog waits until
     * BackgroundPing has set finished and signalled.
     */
    private final transient ReentrantLock lock = new ReentrantLock();
    private final transient Condition notFinished = lock.newCondition();
    private transient volatile boolean finished;

    public Mtr(String host) {
        this.host = host;
    }

    /**
     * The -I flag asks traceroute for ICMP echo probes; without it traceroute uses its default UDP
     * probes. The ICMP command is "traceroute -I -m 64 -q 1 -w 1 host": at most 64 hops, one probe
     * per hop, and a one-second wait.
     */
    private String[] buildCommand(boolean isIcmp) {
        final String[] cmd;
        if (isIcmp) {
            cmd = new String[]{"traceroute", "-I", "-m", String.valueOf(TRACE_TTL), "-q", String.valueOf(REQUIRES), "-w", String.valueOf(TIMEOUT), host};
        } else {
            cmd = new String[]{"traceroute", "-m", String.valueOf(TRACE_TTL), "-q", String.valueOf(REQUIRES), "-w", String.valueOf(TIMEOUT), host};
        }
        return cmd;
    }

    /**
     * Returns the position of the first hop whose route equals the resolved target IP, and flags
     * that hop with isEnd = 1. Returns -1 if no hop matches.
     */
    private int targetHostIndex(String hostIp) {
        for (int i = 0; i < mtrQueue.size(); i++) {
            Mtr mtr = mtrQueue.get(i);
            if (mtr != null && mtr.route.equals(hostIp)) {
                mtr.isEnd = 1;
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps hops 0..index and removes every later one; for example, with index 2 and five hops,
     * hops 3 and 4 are removed. It removes through the iterator so the list is not changed under
     * the loop.
     */
    private void trunkReached(int index) {
        Iterator<Mtr> iterator = mtrQueue.iterator();
        int idx = -1;
        while (iterator.hasNext()) {
            ++idx;
            iterator.next();
            if (idx > index) {
                iterator.remove();
            }
        }
    }

    /**
     * Finds the first run of MAX_LOST_COUNT consecutive hops that are null or lack an IP route,
     * then removes that run and everything after it. Example: hops 0-4 have IPs and hops 5-19 do
     * not. At i = 19, lost reaches 15 and pos = 19 - 15 + 1 = 5, so hops 5 onward are dropped. If
     * no run reaches 15, pos ends at -1 and nothing is removed.
     */
    private void trunkUnreached() {
        int idx = -1;
        int lost = 0;
        int pos = -1;
        for (int i = 0; i < mtrQueue.size(); ++i) {
            Mtr mtr = mtrQueue.get(i);
            if (mtr == null || !Diagnosis.isIp(mtr.route)) {
                ++lost;
            } else {
                lost = 0;
            }
            if (lost == MAX_LOST_COUNT) {
                pos = i - MAX_LOST_COUNT + 1;
                break;
            } else {
                pos = -1;
            }
        }
        Iterator<Mtr> iterator = mtrQueue.iterator();
        while (pos >= 0 && iterator.hasNext()) {
            ++idx;
            iterator.next();
            if (idx >= pos) {
                iterator.remove();
            }
        }
    }

    /**
     * Fills the shared columns of one record; monitor 2 marks an mtr row. BackgroundPing calls
     * this on each hop record and then overwrites eventTime and eventId with the trace's shared
     * values.
     */
    @Override
    public void initDeviceData() {
        table = "PingTraceUp";
        monitor = 2;
        appId = DALREMEX.getInstance().getAppId();
        platId = 2;
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        deviceId = SystemInfo.Device.deviceId();
        os = "android";
        osVersion = SystemInfo.Device.systemVersion();
        networkType = SystemInfo.Network.networkType();
        simOperator = SystemInfo.Network.simOperator();
        eventTime = SystemInfo.currentTime();
    }

    /**
     * Runs on its own thread after the trace finishes. Each hop is pinged while holding a lock on
     * BackgroundPing.class, so pings from different Mtr instances run one at a time; the log line
     * is sent after that lock is released.
     */
    public class BackgroundPing implements Runnable {
        private BackgroundPing() {
        }

        @Override
        public void run() {
            int totalHops = mtrQueue.size();
            for (Mtr mtr : mtrQueue) {
                try {
                    synchronized (BackgroundPing.class) {
                        mtr.initDeviceData();
                        if (USE_COMMON_TIME) {
                            mtr.eventTime = mtrEventTime;
                            mtr.eventId = mId;
                        }
                        // A hop without an IP route is not pinged, and because continue skips the
                        // rest of the loop body it is not logged either.
                        if (!isIp(mtr.route)) {
                            continue;
                        }
                        PingResult result = Trace.ping(mtr.route);
                        mtr.totalHops = totalHops;
                        mtr.send = result.getSendCount();
                        // Loss is sent minus received: 4 sent and 3 received gives 1.
                        mtr.loss = result.getSendCount() - result.getRecvCount();
                        mtr.avg = result.getTime();
                    }
                    Diagnosis.sendToRemoteTlog(NetworkDiagnosis.genLog(mtr));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mtrQueue.clear();
            lock.lock();
            try {
                finished = true;
                // finished is set while holding the lock, so sendLog either sees the flag before
                // waiting or is already waiting when the signal arrives.
                notFinished.signal();
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Starts one trace and blocks the calling thread until BackgroundPing has logged every hop.
     * finished is reset first so that a flag left by an earlier run does not end the wait.
     */
    @Override
    public void sendLog() {
        log("mtr-sendLog start");
        mId = Diagnosis.randomId();
        mtrEventTime = SystemInfo.currentTime();
        finished = false;

        MtrTraceCallback callback = new MtrTraceCallback();

        // On the first trace only the ICMP command runs. A result code of 0 selects ICMP for later
        // traces; any other code selects UDP.
        if (traceMethod == TRACE_UNINITIALIZED) {
            if (TraceRoute.traceRoute(buildCommand(true), callback).getCode() == 0) {
                traceMethod = TRACE_ICMP;
            } else {
                traceMethod = TRACE_UDP;
            }
        } else {
            TraceRoute.traceRoute(buildCommand(traceMethod == TRACE_ICMP), callback);
        }

        lock.lock();
        try {
            while (!finished) {
                notFinished.await();
            }
            log("mtr-sendLog finish");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    /**
     * onRoute copies the host, hops and hostIp stored by onHeader, so onHeader must arrive before
     * the route callbacks.
     */
    public class MtrTraceCallback implements TraceRouteCallback {
        private volatile int hops;
        private volatile String host;
        private volatile String hostIp;

        private MtrTraceCallback() {
        }

        @Override
        public void onHeader(String host, String addr, int hops, int chunkSize) {
            log("onHeader: trace %s(%s) %d hops, %d bytes", host, addr, hops, chunkSize);

            this.hops = hops;
            this.host = host;
            this.hostIp = addr;
        }

        @Override
        public void onRoute(int hopNumber, String hostName, String ipAddress, boolean fetched) {
            log("onRoute: ttl=%d, %s(%s) first=%s", hopNumber, hostName, ipAddress, fetched);

            // Only calls with fetched true add a record to the queue.
            if (!fetched) {
                return;
            }

            // host here is the callback's own field, set by onHeader, not the outer Mtr's host.
            Mtr mtr = new Mtr(host);
            mtr.route = ipAddress;
            mtr.totalHops = hops;
            mtr.currentHop = hopNumber;
            mtr.hostIp = hostIp;
            mtr.isEnd = 0;
            mtrQueue.add(mtr);
        }

        @Override
        public void onFinished(int result, String reason) {
            log("code=%d, result=%s", result, reason);
            // If the target IP appears among the hops, everything after it is dropped; otherwise a
            // long run without IP routes is cut off. totalHops is then reset on every record to
            // the pruned count.
            int index = targetHostIndex(hostIp);
            if (index >= 0) {
                trunkReached(index);
            } else {
                trunkUnreached();
            }
            for (Mtr mtr : mtrQueue) {
                mtr.totalHops = mtrQueue.size();
            }
            // Pinging runs on a new thread so this callback returns without waiting for the pings.
            new Thread(new BackgroundPing(), "Mtr-Ping").start();
        }
    }

    @Override
    public String toString() {
        return "Mtr{" +
                "host='" + host + '\'' +
                '}';
    }
}
