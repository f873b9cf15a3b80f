/*
 * Waits for a set of identifier sources to yield values and reports an active event through the
 * tlog pipeline once the reporting context is ready. Sources are registered with addEvent.
 * onParamsReady and onReportRequested may arrive in either order, and the handler thread starts
 * only after both have happened. On that thread, onLooperPrepared polls for up to five seconds,
 * and after that messages drive the work: what 1 polls, what 5 forces a report and what 20 ends
 * the thread. Each report carries the shared params plus the names of ids still missing, and the
 * thread also quits as soon as every source has a value.
 */
package com.lanberio;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.echotracker.ETInitializer;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.dlink.LinkDataManager;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One process-wide thread. A Thread can be started only once, so startLooper guards start() with
 * the running flag.
 */
public class ActiveEventReporter extends HandlerThread implements Handler.Callback {
    public static final ActiveEventReporter instance = new ActiveEventReporter();

    /**
     * Sources still waiting for a value. handleMessage removes each one as soon as it yields a
     * non-null value, so the list shrinks toward empty.
     */
    public final ArrayList<ActiveEventSource<?>> events = new ArrayList<>();
    public Handler handler;
    /**
     * Used only to number logged messages; it is reset when the looper is prepared.
     */
    public int messageCount;

    /**
     * Read-only snapshot of the caller's parameters. reportActive copies it before adding keys,
     * because puts on an unmodifiable map throw.
     */
    public volatile Map<String, Object> params;
    /**
     * The two flags form a rendezvous: whichever of onParamsReady and onReportRequested comes
     * second sees the other flag set, starts the looper and clears both flags.
     */
    public final AtomicBoolean reportRequested = new AtomicBoolean();
    public final AtomicBoolean paramsReady = new AtomicBoolean();
    public volatile boolean running;
    /**
     * True until the first report. That report reuses the cached request id and also sends the
     * device add-on event.
     */
    public volatile boolean firstReport = true;

    public ActiveEventReporter() {
        super("active_event_looper");
    }

    public static ActiveEventReporter getInstance() {
        return instance;
    }

    public <T> void addEvent(ActiveEventSource<T> event) {
        if (!event.isAvailable()) {
            PGLog.d(String.format("ActiveEvent: no sdk integrated: %s", event.getName()));
            return;
        }
        events.add(event);
    }

    public void onParamsReady(Map<String, Object> map) {
        PGLog.d("ActiveEvent: parameters prepared: " + map);
        // A null map becomes an empty map, so reports always start from a non-null base.
        if (map == null) {
            params = Collections.emptyMap();
        } else {
            params = Collections.unmodifiableMap(new HashMap<>(map));
        }
        paramsReady.set(true);
        if (reportRequested.get()) {
            startLooper();
            // Both flags are cleared after the start, so a later pair of calls reaches startLooper
            // again, which returns at once because running is already set.
            paramsReady.set(false);
            reportRequested.set(false);
        }
    }

    public void clearEvents() {
        events.clear();
    }

    public void onReportRequested() {
        PGLog.d("ActiveEvent: prepare report");
        reportRequested.set(true);
        if (paramsReady.get()) {
            startLooper();
            paramsReady.set(false);
            reportRequested.set(false);
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean handleMessage(Message msg) {
        PGLog.d(String.format("ActiveEvent: <--%d msg=%s", messageCount++, msg));
        // The size is recorded so that removals in the loop below show whether any new id arrived
        // with this message.
        int originalSize = events.size();
        for (Iterator<ActiveEventSource<?>> it = events.iterator(); it.hasNext(); ) {
            ActiveEventSource<?> event = it.next();
            if (event.getValue() == null) {
                continue;
            }
            it.remove();
            PGLog.d(String.format("ActiveEvent: %s obtained, %s", event.getName(), event.getValue()));
        }
        // Quitting happens after the removal pass, so the final log lists only the ids that never
        // arrived.
        if (msg.what == 20) {
            quit();
            PGLog.d("ActiveEvent: [*] exit with blacklist:" + describeIds());
            return true;
        }
        // Example: three sources and one gains a value, so the size drops from 3 to 2. A report is
        // sent naming the two still missing, and both timers are restarted so the next forced
        // report is again 5000 ms away.
        if (events.size() != originalSize) {
            reportActive(params);
            PGLog.d("ActiveEvent: [*] report active event because of new id obtained");
            if (events.isEmpty()) {
                quit();
                PGLog.d("ActiveEvent: all id obtained");
            } else {
                cancelWhat(1);
                cancelWhat(5);
                scheduleWhat(1, 1002);
                scheduleWhat(5, 5000);
            }
            return true;
        }
        // With no new id, what 1 re-arms itself every 1002 ms, and what 5 sends a report anyway
        // and restarts both timers. What 20 was handled above, and other codes do nothing.
        switch (msg.what) {
            case 1:
                scheduleWhat(1, 1002);
                break;
            case 5:
                cancelWhat(1);
                reportActive(params);
                PGLog.d("ActiveEvent: [*] force report, blacklist:" + describeIds());
                scheduleWhat(1, 1002);
                scheduleWhat(5, 5000);
                break;
        }
        return true;
    }

    @Override
    public void onLooperPrepared() {
        // The handler must exist before scheduleWhat or cancelWhat runs. It is created here on the
        // looper thread, and both methods are called only from this thread after this point.
        handler = new Handler(getLooper(), this);
        messageCount = 0;
        // Blocks the looper for up to five one-second checks before any message is handled. An
        // interrupt only shortens one wait.
        for (int times = 5; times > 0; times--) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                PGLog.d(e.getMessage());
            }
            PGLog.d(String.format("ActiveEvent: checking %ds", times));
            boolean allObtained = true;
            for (ActiveEventSource<?> event : events) {
                allObtained &= event.getValue() != null;
            }
            // If every source already has a value, what 5 is sent at once and what 20 is sent 200
            // ms later to end the thread.
            if (allObtained) {
                scheduleWhat(5, 0);
                scheduleWhat(20, 200);
                return;
            }
            StringBuilder message = new StringBuilder();
            for (ActiveEventSource<?> event : events) {
                if (event.getValue() == null) {
                    continue;
                }
                if (message.length() != 0) {
                    message.append(',');
                }
                message.append(event.getName());
            }
            PGLog.d(String.format("ActiveEvent: checking %ds, obtained ids: %s", times, message));
        }
        // After five seconds without all ids, a report is forced immediately and polling continues
        // for about 20.5 more seconds before what 20 ends the thread.
        scheduleWhat(5, 0);
        scheduleWhat(20, 20500);
    }

    /**
     * synchronized together with the running check, so two racing callers cannot both call
     * start(); a second start() would throw IllegalThreadStateException.
     */
    public final synchronized void startLooper() {
        if (running) {
            return;
        }
        running = true;
        start();
        PGLog.d("ActiveEvent: start active");
    }

    public final void scheduleWhat(int what, long delayMs) {
        handler.sendMessageDelayed(Message.obtain(handler, what), delayMs);
        PGLog.d(String.format("ActiveEvent: --> what=%d, delay=%d", what, delayMs));
    }

    /**
     * Formats the remaining source names as "[a,b]". An empty list gives "[]".
     */
    public final String describeIds() {
        StringBuilder result = new StringBuilder("[");
        for (int i = 0; i < events.size(); i++) {
            ActiveEventSource<?> event = events.get(i);
            if (i != 0) {
                result.append(',');
            }
            result.append(event.getName());
        }
        return result.append(']').toString();
    }

    public final void cancelWhat(int what) {
        handler.removeMessages(what);
    }

    /**
     * Example: remaining sources named A and B with keys ka and kb add ka="" and kb="", plus "A,B"
     * under the key returned by StringUtils.lower("eventValue2").
     */
    public final void reportActive(Map<String, Object> source) {
        Map<String, Object> params;
        if (source != null) {
            params = new HashMap<>(source);
        } else {
            params = new HashMap<>();
        }
        StringBuilder reportEvents = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            if (i != 0) {
                reportEvents.append(',');
            }
            ActiveEventSource<?> event = events.get(i);
            reportEvents.append(event.getName());
            params.put(event.getKey(), "");
        }
        params.put(StringUtils.lower("eventValue2"), reportEvents.toString());
        PGLog.d("ActiveEvent:" + params);
        // The first report reuses the cached request id, so it matches the device add-on event
        // sent next. Each later report gets a fresh UUID.
        sendTlog(params, firstReport ? CachedValues.requestId.getValue() : RequestIdGenerator.newId());
        reportDeviceAddOn(firstReport);
        firstReport = false;
        ETInitializer.init();
    }

    public final void sendTlog(Map<String, Object> params, String requestId) {
        AppParams sdkParams = new AppParams();
        sdkParams.setCategory("qos");
        sdkParams.setFormat("json");
        // A pending deep link takes precedence. Otherwise, clipboard content and then the extras
        // of the current activity's intent are merged, so notification keys override same-named
        // clipboard keys and the blank deeplinktype.
        if (LinkDataManager.deeplinkUri != null) {
            params.putAll(LinkDataManager.resolveDeepLinkUriParams(DALREMEX.getInstance().getActivity()));
            params.put("isdeeplink", 1);
            params.put("isfrompasteboard", 0);
        } else {
            params.put("deeplinktype", "");
            params.put("isdeeplink", 0);
            Map<String, String> clipboardContent = LinkDataManager.resolveClipboardContent(DALREMEX.getInstance().getActivity());
            if (clipboardContent.isEmpty()) {
                params.put("isfrompasteboard", 0);
            } else {
                params.putAll(clipboardContent);
                params.put("isfrompasteboard", 1);
            }
            params.putAll(parseNotificationIntent(DALREMEX.getInstance().getActivity().getIntent()));
        }
        // Every key in LOG_KEY_LIST ends up in the payload, set to an empty string when none of
        // the sources above supplied it.
        for (String key : LinkDataManager.LOG_KEY_LIST) {
            if (!params.containsKey(key)) {
                params.put(key, "");
            }
        }
        new BaseEvent.Builder("SDKRouterEventActive")
                .cache(true)
                .setCacheType(new TlogSupport.AppQueryRequest(sdkParams))
                .setParameter(params)
                .setParameter(StringUtils.lower("RequestID"), requestId)
                .setTlogGenerator(new TlogSupport.EncryptedTLogGenerator())
                .addHeader(TlogEncrypt.getRequestHeader())
                .setReportQueue(TLogReportQueue.getInstance())
                .setReportPolicy(new TlogSupport.TlogSender(sdkParams))
                .create()
                .reportTLog();
    }

    /**
     * Sends this event only on the first report.
     */
    public final void reportDeviceAddOn(boolean firstReport) {
        if (!firstReport) {
            return;
        }
        String requestId = CachedValues.requestId.getValue();
        BaseEvent.newBuilder("SDKRouterEventDeviceAddOn")
                .cache(true)
                .setImportance(Importance.HIGH)
                .setCacheType(CacheType.DEVICE_ADD_ON)
                .setParameter("requestID2", requestId)
                .create()
                .reportTLog();
    }

    /**
     * Returns an empty map for a null intent or a missing or empty notificationID. Otherwise it
     * stores notification_extra even when that extra is null.
     */
    public static Map<String, String> parseNotificationIntent(Intent intent) {
        Map<String, String> data = new HashMap<>();
        if (intent != null) {
            String notificationId = intent.getStringExtra("notificationID");
            if (!TextUtils.isEmpty(notificationId)) {
                data.put("notificationID", notificationId);
                data.put("deeplinktype", "pushtoapp");
                String extra = intent.getStringExtra("notification_extra");
                data.put("notification_extra", extra);
                PGLog.d("parseNotificationData:" + data);
            }
        }
        return data;
    }

    /**
     * A non-null getValue marks a source as obtained. getKey names the payload key that is blanked
     * while the value is missing, and isAvailable decides in addEvent whether the source is
     * registered at all.
     */
    public interface ActiveEventSource<T> {
        String getName();

        T getValue();

        String getKey();

        boolean isAvailable();
    }
}
