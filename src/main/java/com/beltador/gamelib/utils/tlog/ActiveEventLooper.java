/*
 * Collects device and service ids from registered sources on a dedicated looper thread, then
 * reports an active event when ids arrive or time runs out. The thread starts only after both
 * prepareReport and onParamsPrepared have been called, in either order. Once it runs,
 * onLooperPrepared waits up to five seconds for every source. It then schedules messages that
 * handleMessage uses to poll, drop sources whose id has appeared, report whenever one appears,
 * force a report periodically and quit. Each report copies the prepared parameters, leaves
 * still-missing ids blank and sends a tlog.
 */
package com.beltador.gamelib.utils.tlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.echotracker.ETInitializer;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.dlink.LinkDataManager;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;
import com.beltador.tracking.CacheTypes;
import com.beltador.tracking.EventPayload;
import com.beltador.tracking.Priority;
import com.beltador.tracking.SessionInfo;
import com.beltador.tracking.UuidIdProvider;
import com.dalmeto.sdk.push.api.util.NotificationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActiveEventLooper extends HandlerThread implements Handler.Callback {
    public static final ActiveEventLooper instance = new ActiveEventLooper();
    /**
     * Sources whose id is still missing. handleMessage removes each one as soon as its getValue is
     * non-null, so this list is also the blacklist printed in the logs.
     */
    public final ArrayList<EventSource<?>> sources = new ArrayList<>();
    /**
     * reportPending and paramsReady act as a two-sided latch. Whichever of prepareReport and
     * onParamsPrepared runs second sees the other flag set, starts the thread and resets both
     * flags.
     */
    public final AtomicBoolean reportPending = new AtomicBoolean();
    public final AtomicBoolean paramsReady = new AtomicBoolean();
    /**
     * Created in onLooperPrepared on this thread's looper, so sendDelayed and removeMessages may
     * only run after that.
     */
    public Handler handler;
    public int msgCount;
    public volatile boolean active;
    /**
     * Read-only snapshot of the prepared parameters, or an empty map when null was passed.
     * reportActiveEvent copies it again before adding fields.
     */
    public volatile Map<String, Object> eventParams;
    /**
     * True until the first report. That report reuses the session request id and also sends the
     * device add-on event; later reports get a newly generated id.
     */
    public volatile boolean firstReport = true;

    private ActiveEventLooper() {
        super("active_event_looper");
    }

    public static ActiveEventLooper getInstance() {
        return instance;
    }

    /**
     * Sources that report themselves unavailable are logged and never added. They therefore never
     * delay completion and never appear as blank ids.
     */
    public <T> void addSource(EventSource<T> source) {
        if (!source.isAvailable()) {
            PGLog.d(String.format("ActiveEvent: no sdk integrated: %s", source.getName()));
            return;
        }
        sources.add(source);
    }

    public void onParamsPrepared(Map<String, Object> eventParams) {
        PGLog.d("ActiveEvent: parameters prepared: " + eventParams);
        if (eventParams == null) {
            this.eventParams = Collections.emptyMap();
        } else {
            // Copying and then wrapping keeps later changes to the caller's map out of reports
            // made on the looper thread.
            this.eventParams = Collections.unmodifiableMap(new HashMap<>(eventParams));
        }

        paramsReady.set(true);
        if (reportPending.get()) {
            startActive();
            paramsReady.set(false);
            reportPending.set(false);
        }
    }

    public void clearSources() {
        sources.clear();
    }

    public void prepareReport() {
        PGLog.d("ActiveEvent: prepare report");
        reportPending.set(true);

        if (paramsReady.get()) {
            startActive();
            paramsReady.set(false);
            reportPending.set(false);
        }
    }

    public boolean isActive() {
        return active;
    }

    // what: 1 = poll for ids, 5 = forced report, 20 = quit
    @Override
    public boolean handleMessage(Message message) {
        PGLog.d(String.format("ActiveEvent: <--%d msg=%s", msgCount++, message));

        // The size is taken before pruning, so a smaller list afterwards shows that at least one
        // id arrived with this message.
        int size = sources.size();
        Iterator<EventSource<?>> iterator = sources.iterator();
        while (iterator.hasNext()) {
            EventSource<?> source = iterator.next();
            if (source.getValue() != null) {
                iterator.remove();
                PGLog.d(String.format("ActiveEvent: %s obtained, %s", source.getName(), source.getValue()));
            }
        }

        // The quit message ends the thread even while ids are missing. Pruning still runs first,
        // so the logged blacklist holds only the sources still without a value.
        if (message.what == 20) {
            quit();
            PGLog.d("ActiveEvent: [*] exit with blacklist:" + describeSources());
            return true;
        }

        // A newly found id triggers an immediate report. The pending poll and forced report are
        // then cancelled and rescheduled, which restarts the forced-report timer from now.
        if (sources.size() != size) {
            reportActiveEvent(eventParams);
            PGLog.d("ActiveEvent: [*] report active event because of new id obtained");
            if (sources.isEmpty()) {
                quit();
                PGLog.d("ActiveEvent: all id obtained");
            } else {
                removeMessages(1);
                removeMessages(5);
                sendDelayed(1, 1002);
                sendDelayed(5, 5000);
            }
            return true;
        }

        // With nothing new, a poll just schedules the next poll. A forced report cancels the
        // pending poll, reports with the current blacklist and restarts both timers. Example: if
        // one source never answers, a report goes out about every 5000 ms until the quit message
        // arrives.
        switch (message.what) {
            case 1:
                sendDelayed(1, 1002);
                break;
            case 5:
                removeMessages(1);
                reportActiveEvent(eventParams);
                PGLog.d("ActiveEvent: [*] force report, blacklist:" + describeSources());

                sendDelayed(1, 1002);
                sendDelayed(5, 5000);
                break;
        }
        return true;
    }

    @Override
    public void onLooperPrepared() {
        // Runs on the new thread before any message is handled, so the handler exists before the
        // first sendDelayed below.
        handler = new Handler(getLooper(), this);
        msgCount = 0;

        // Blocks this thread for up to five one-second checks before any message is processed. The
        // loop ends early only when every source has a value; with no sources, the first check
        // already succeeds.
        for (int time = 5; time > 0; --time) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                PGLog.d(e.getMessage());
            }

            PGLog.d(String.format("ActiveEvent: checking %ds", time));

            boolean allObtained = true;
            for (EventSource<?> source : sources) {
                allObtained &= source.getValue() != null;
            }

            if (allObtained) {
                // All ids are present: report at once and quit 200 ms later.
                sendDelayed(5, 0);
                sendDelayed(20, 200);
                return;
            }

            StringBuilder builder = new StringBuilder();
            for (EventSource<?> source : sources) {
                if (source.getValue() != null) {
                    if (builder.length() != 0) {
                        builder.append(',');
                    }
                    builder.append(source.getName());
                }
            }

            PGLog.d(String.format("ActiveEvent: checking %ds, obtained ids: %s", time, builder));
        }

        // Time is up: force a report now. Polls and forced reports then continue until quit at
        // 20500 ms, unless every id arrives sooner.
        sendDelayed(5, 0);
        sendDelayed(20, 20500);
    }

    /**
     * The synchronized check of active makes sure the thread is started only once; calling start
     * on a Thread twice throws IllegalThreadStateException.
     */
    public final synchronized void startActive() {
        if (active) return;
        this.active = true;
        start();
        PGLog.d("ActiveEvent: start active");
    }

    public final void sendDelayed(int what, long delay) {
        handler.sendMessageDelayed(Message.obtain(handler, what), delay);
        PGLog.d(String.format("ActiveEvent: --> what=%d, delay=%d", what, delay));
    }

    public final String describeSources() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < sources.size(); i++) {
            EventSource<?> source = sources.get(i);
            if (i != 0) {
                builder.append(',');
            }
            builder.append(source.getName());
        }
        return builder.append(']').toString();
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * Works on a copy so the shared snapshot stays unchanged. Each still-missing source adds its
     * param key with an empty value, and their names, comma-joined in list order, go under the
     * eventValue2 key. For example, with only AFID and GAID left, eventValue2 is "AFID,GAID" and
     * eventValue4 and Gaid are blank.
     */
    public final void reportActiveEvent(Map<String, Object> params) {
        if (params == null) params = new HashMap<>();
        else params = new HashMap<>(params);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < sources.size(); i++) {
            if (i != 0) {
                builder.append(',');
            }
            EventSource<?> source = sources.get(i);
            builder.append(source.getName());
            params.put(source.getParamKey(), "");
        }

        params.put(StringUtils.lower("eventValue2"), builder.toString());
        PGLog.d("ActiveEvent:" + params);

        String requestId = firstReport ? SessionInfo.REQUEST_ID.getValue() : UuidIdProvider.newId();
        sendTlog(params, requestId);
        reportDeviceAddOn(firstReport);
        firstReport = false;

        // ETInitializer.init runs after every report, not only after the first one.
        ETInitializer.init();
    }

    /**
     * Adds routing fields to params and sends the event. This changes the map it is given, which
     * reportActiveEvent always passes as its own copy.
     */
    public final void sendTlog(Map<String, Object> params, String requestId) {
        EventPayload p = new EventPayload();
        p.setApp("qos");
        p.setFormat("json");
        // When a deep link is stored, its resolved parameters are merged in and flagged. Otherwise
        // the deep-link fields are set to blank or zero, so these fields are always present.
        if (LinkDataManager.deeplinkUri != null) {
            params.putAll(LinkDataManager.resolveDeepLinkUriParams(DALREMEX.getInstance().getActivity()));
            params.put("isdeeplink", 1);
            params.put("isfrompasteboard", 0);
        } else {
            params.put("deeplinktype", "");
            params.put("isdeeplink", 0);
            params.put("isfrompasteboard", 0);
        }

        // Notification parameters from the activity's intent are merged after the deep-link ones,
        // so they win on duplicate keys.
        params.putAll(NotificationUtils.parseParamsFromIntent(DALREMEX.getInstance().getActivity().getIntent()));

        // Keys in LOG_KEY_LIST that are still absent are added as empty strings; values already
        // present are left alone.
        for (String logName : LinkDataManager.LOG_KEY_LIST) {
            if (!params.containsKey(logName)) {
                params.put(logName, "");
            }
        }

        // The payload's app and format feed both the cached query and the poster URL. The request
        // id is set after the bulk parameters, so it overrides any parameter with the same name.
        new TLogEvent.TLogEventBuilder("SDKRouterEventActive")
                .cache(true)
                .setCacheType(new TlogUtils.QueryParamSource(p))
                .setParameter(params)
                .setParameter(StringUtils.lower("RequestID"), requestId)
                .setTlogGenerator(new TlogUtils.JsonTlogGenerator())
                .addHeader(TlogEncrypt.getRequestHeader())
                .setReportQueue(TLogReporter.getInstance())
                .setReportPolicy(new TlogUtils.TlogPoster(p))
                .create()
                .reportTLog();
    }

    /**
     * Only the first report sends this event. It carries the session request id at high
     * importance.
     */
    public final void reportDeviceAddOn(boolean fireEvent) {
        if (!fireEvent) return;

        String requestId = SessionInfo.REQUEST_ID.getValue();
        TLogEvent event = TLogEvent.newBuilder("SDKRouterEventDeviceAddOn")
                .cache(true)
                .setImportance(Priority.HIGH)
                .setCacheType(CacheTypes.importanceType)
                .setParameter("requestID2", requestId)
                .create();
        event.reportTLog();
    }

    /**
     * Contract for an id source. isAvailable decides whether the source is registered. getName
     * labels it in logs and in eventValue2. getParamKey names the field left blank while the id is
     * missing. A non-null getValue marks the id as obtained.
     */
    public interface EventSource<T> {
        boolean isAvailable();
        String getName();
        String getParamKey();
        T getValue();
    }
}
