/*
 * Wires the reporting pipeline: initCoreModules starts the id providers, and initSdkReporting
 * installs a filter chain on TLogReportQueue and registers id sources with ActiveEventReporter.
 * Each event offered to the queue passes through ListenerChain in order. TimestampListener stamps
 * time fields on ActiveEventRecord events, and CustomEventReporter builds and reports an extra
 * SDKRouterEventCustom event from register or login RouterEventLog events. SdkReadyGate settles
 * the callback early when the SDK is not ready. Each of these filters returns true, so the chain
 * as built here never rejects an event.
 */
package com.lanberio;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class SdkBootstrap {
    public static void initCoreModules(){
        TlogIdStore.registeridDispatcher();
        OaidProvider.init();
        BoxIdSource.init();
        FirebaseUidProvider.init();
        AppsFlyerIdProvider.init();
        GaidProvider.init();
    }
    public static void initSdkReporting() {
        TLogReportQueue queue = TLogReportQueue.getInstance();

            {
                // Order matters: timestamps are added before CustomEventReporter and SdkReadyGate
                // see the event, and a false from any filter would skip every filter after it.
                ListenerChain chain = new ListenerChain();
                chain.add(new TimestampListener());
                chain.add(new CustomEventReporter());
                chain.add(new SdkReadyGate());
                queue.setQueueFilter(chain);
            }

        ActiveEventReporter eventReporter = ActiveEventReporter.getInstance();
        // clearEvents always runs, but sources are added only while the reporter is not running;
        // PuidProvider.init runs in both cases.
        eventReporter.clearEvents();
                if (!eventReporter.isRunning()) {
                    eventReporter.addEvent(new OaidEventSource());
                    eventReporter.addEvent(new BoxIdProvider());
                    eventReporter.addEvent(new FirebaseIdProvider());
                    eventReporter.addEvent(new AfidProvider());
                    eventReporter.addEvent(new GaidEventSource());
                }
                PuidProvider.init();
    }

    /**
     * Each ActiveEventSource pairs an availability check with a value getter, a display name and a
     * key; this one reads from OaidProvider.
     */
    public static class OaidEventSource implements ActiveEventReporter.ActiveEventSource<String> {
        @Override
        public boolean isAvailable() {
            return com.lanberio.OaidProvider.hasEnv();
        }

        @Override
        public String getValue() {
            return com.lanberio.OaidProvider.getOaid();
        }

        @Override
        public String getName() {
            return "OAID";
        }

        @Override
        public String getKey() {
            return "Oaid";
        }
    }
    public static class BoxIdProvider implements ActiveEventReporter.ActiveEventSource<String> {
        @Override
        public boolean isAvailable() {
            return BoxIdSource.hasEnv();
        }

        @Override
        public String getValue() {
            return BoxIdSource.getIdImmediately();
        }

        @Override
        public String getName() {
            return "BOXID";
        }

        @Override
        public String getKey() {
            return "BoxID";
        }
    }
    public static class FirebaseIdProvider implements ActiveEventReporter.ActiveEventSource<String> {
        @Override
        public boolean isAvailable() {
            return FirebaseUidProvider.hasEnv();
        }

        @Override
        public String getValue() {
            return FirebaseUidProvider.getUid();
        }

        @Override
        public String getName() {
            return "Firebaseid";
        }

        /**
         * This key matches the eventValue5 field, which the event classes fill from
         * FirebaseUidProvider.
         */
        @Override
        public String getKey() {
            return "eventValue5";
        }
    }


    public static class AfidProvider implements ActiveEventReporter.ActiveEventSource<String> {
        @Override
        public boolean isAvailable() {
            return AppsFlyerIdProvider.hasEnv();
        }

        @Override
        public String getValue() {
            return AppsFlyerIdProvider.getUid();
        }

        @Override
        public String getName() {
            return "AFID";
        }

        /**
         * Likewise matches eventValue4, the field whose ValueSource is AppsFlyerIdProvider.
         */
        @Override
        public String getKey() {
            return "eventValue4";
        }
    }
    public static class GaidEventSource implements ActiveEventReporter.ActiveEventSource<String> {
        @Override
        public boolean isAvailable() {
            return GaidProvider.hasEnv();
        }

        @Override
        public String getValue() {
            return GaidProvider.getGaid();
        }

        @Override
        public String getName() {
            return "GAID";
        }

        @Override
        public String getKey() {
            return "Gaid";
        }
    }
    /**
     * Accepts every event; when DALREMEX reports a failed init or isReady is false, it first
     * settles the event's callback with a success result.
     */
    public static class SdkReadyGate implements TLogReportQueue.QueueFilter{
        @Override
        public boolean accept(boolean isReady, TLogEvent tLogEvent) {
            boolean allow = DALREMEX.isInitSuccess() && isReady;
            if (allow) return true;
            TLogEvent.Builder builder = tLogEvent.config;
            /* not ready: detach the callback and report success right away */
            TLogEvent.ReportCallback callback = builder.reportCallback;
            // The builder's field is cleared before the callback runs, so the builder no longer
            // holds the callback once it has been answered.
            builder.reportCallback = null;
            if (callback != null) callback.onResult(Results.success(),null);
            return true;
        }
    }
    public static class CustomEventReporter implements TLogReportQueue.QueueFilter {
        @Override
        public boolean accept(boolean isReady, TLogEvent tLogEvent) {
            // Only RouterEventLog events are examined; every other event passes straight through.
            if (tLogEvent instanceof RouterEventLog) {
                Map<String,Object> mapParameter = tLogEvent.config.parameters;
                String extra = getParamOrDefault(mapParameter, "extra","").toLowerCase();
                // A cancelled router event produces no extra report.
                if ("cancel".equals(extra)) return true;

                String eventValue7 = getParamOrDefault(mapParameter, "eventValue7", "").toLowerCase();
                // 1 = register, 2 = login, -1 = failed
                String status;
                // Register-type values map to status 1 and login maps to 2; any other eventValue7
                // ends here without a report.
                if ("register".equals(eventValue7) || "regitser".equals(eventValue7)) {
                    status = "1";
                }else if ("login".equalsIgnoreCase(eventValue7)) {
                    status = "2";
                }else return true;

                Object openId = mapParameter.get("openId");
                String eventResult = getParamOrDefault(mapParameter, "eventResult", "");
                TLogEvent.Builder custom = TLogEvent.builder("SDKRouterEventCustom");
                // On any result other than success, eventValue6 takes the first numeric code
                // found: eventResult, then extra, else -1. For example, eventResult "1001" with
                // eventValue7 "login" gives eventValue6 "1001" and status -1.
                if (!"success".equalsIgnoreCase(eventResult)) {
                    if (eventResult.matches("-?\\d+")) {
                        custom.setParameter("eventValue6", eventResult);
                    }else if (extra.matches("-?\\d+")) {
                        custom.setParameter("eventValue6", extra);
                    }else{
                        custom.setParameter("eventValue6",-1);
                    }
                    custom.setParameter("eventValue7",extra);
                    status = "-1";
                }

                // Both values default to "0" when absent; a non-integer value makes parseInt throw
                // NumberFormatException out of accept, and no custom event is reported.
                String eventValue1 = getParamOrDefault(mapParameter, "eventValue1", 0);
                int eventType = Integer.parseInt(eventValue1);
                String eventValue2 = getParamOrDefault(mapParameter, "eventValue2", 0);
                int eventValues = Integer.parseInt(eventValue2);

                // STRICT field checking and HIGH importance are set before create, and reportTLog
                // sends the derived event immediately from inside this filter.
                custom.setFieldCheckPolicy(TLogEvent.FieldCheckPolicy.STRICT)
                        .setImportance(Importance.HIGH)
                        .setParameter("VopenID",openId)
                        .setParameter("EventStatus",status)
                        .setParameter("EventType",eventType)
                        .setParameter("EventValue",eventValues)
                        .create()
                            .reportTLog();
                PGLog.d("custom parameters: " + custom.parameters);
            }
            // The original router event is passed on whether or not a custom event was made.
            return true;
        }
        /**
         * Returns the map value's toString, or the default's toString when the key is missing or
         * maps to null, so the default must be non-null.
         */
        public static <K, V> String getParamOrDefault(Map<K, V> mapParameter, K key, Object value){
            V v = mapParameter.get(key);
            return v == null ? value.toString() : v.toString();
        }
    }

    public static class TimestampListener implements TLogReportQueue.QueueFilter {
        @Override
        public boolean accept(boolean isReady, TLogEvent tLogEvent) {
            // Only ActiveEventRecord events get the time fields, and DeviceIdProvider.init runs on
            // each of them.
            if (tLogEvent instanceof ActiveEventRecord) {
                DeviceIdProvider.init();
                String EventTimeStamp = "EventTimeStamp";
                // One clock reading feeds all three parameters, so the timestamp, the formatted
                // time and the partition date always agree.
                long currentTimeMillis = DALREMEX.getSdkTimeMillis();
                tLogEvent.config
                        .setParameter(StringUtils.lower(EventTimeStamp),currentTimeMillis);
                tLogEvent.config
                        .setParameter(StringUtils.lower("EventTime"), DeviceUtils.formatTime(currentTimeMillis));
                tLogEvent.config
                        .setParameter(StringUtils.lower("part_date"), DeviceUtils.formatDate(currentTimeMillis));
            }
            return true;
        }
    }

    /**
     * A list that is itself a filter: accept runs its members in insertion order and stops at the
     * first false, and an empty chain accepts everything.
     */
    public static class ListenerChain extends ArrayList<TLogReportQueue.QueueFilter> implements TLogReportQueue.QueueFilter {
        public boolean accept(boolean isReady, TLogEvent tLogEvent){
            for (TLogReportQueue.QueueFilter filter : this) {
                if (!filter.accept(isReady, tLogEvent)) return false;
            }
            return true;
        }
    }
}
