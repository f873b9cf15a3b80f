/*
 * Wires up the tlog reporting pipeline. init installs an ordered chain of enqueue filters on the
 * shared reporter and registers id sources with the active event looper. initDependencies calls
 * init on the id providers that those sources read. The filters stamp active events with time
 * fields and turn login and register events into a separate custom event. They also answer report
 * callbacks at once unless the SDK started successfully and the event is cacheable.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.tracking.ActiveEventReport;
import com.beltador.tracking.AppsFlyerIdProvider;
import com.beltador.tracking.BoxIdProvider;
import com.beltador.tracking.DeviceEnvEvent;
import com.beltador.tracking.DeviceIdProvider;
import com.beltador.tracking.FirebaseUidProvider;
import com.beltador.tracking.FirstInstallPrefs;
import com.beltador.tracking.GaidProvider;
import com.beltador.tracking.PuidProvider;
import com.beltador.tracking.Priority;
import com.beltador.tracking.SystemInfo;
import com.dalmeto.ad.analytics.common.core.AnalyticsAspect;

import java.util.ArrayList;
import java.util.Map;

public class TlogInitializer {
    /**
     * Each source adapts one provider to ActiveEventLooper.EventSource. Its private constructor
     * lets only TlogInitializer create it.
     */
    public static class OaidSource implements ActiveEventLooper.EventSource<String> {
        private OaidSource() {}

        @Override
        public boolean isAvailable() {
            return OaidProvider.hasEnv();
        }

        @Override
        public String getName() {
            return "OAID";
        }

        @Override
        public String getParamKey() {
            return "Oaid";
        }

        @Override
        public String getValue() {
            return OaidProvider.getOaid();
        }
    }

    public static class BoxIdSource implements ActiveEventLooper.EventSource<String> {
        private BoxIdSource() {}

        @Override
        public boolean isAvailable() {
            return BoxIdProvider.hasEnv();
        }

        @Override
        public String getName() {
            return "BOXID";
        }

        @Override
        public String getParamKey() {
            return "BoxID";
        }

        @Override
        public String getValue() {
            return BoxIdProvider.getIdImmediately();
        }
    }

    public static class FirebaseIdSource implements ActiveEventLooper.EventSource<String> {
        private FirebaseIdSource() {}

        @Override
        public boolean isAvailable() {
            return FirebaseUidProvider.hasEnv();
        }

        @Override
        public String getName() {
            return "Firebaseid";
        }

        @Override
        public String getParamKey() {
            // A param key need not match the source's name; this id goes under eventValue5.
            return "eventValue5";
        }

        @Override
        public String getValue() {
            return FirebaseUidProvider.getUid();
        }
    }

    public static class AfIdSource implements ActiveEventLooper.EventSource<String> {
        private AfIdSource() {}

        @Override
        public boolean isAvailable() {
            return AppsFlyerIdProvider.hasEnv();
        }

        @Override
        public String getName() {
            return "AFID";
        }

        @Override
        public String getParamKey() {
            return "eventValue4";
        }

        @Override
        public String getValue() {
            return AppsFlyerIdProvider.getUid();
        }
    }

    public static class GaidSource implements ActiveEventLooper.EventSource<String> {
        private GaidSource() {}

        @Override
        public boolean isAvailable() {
            return GaidProvider.hasEnv();
        }

        @Override
        public String getName() {
            return "GAID";
        }

        @Override
        public String getParamKey() {
            return "Gaid";
        }

        @Override
        public String getValue() {
            return GaidProvider.getGaid();
        }
    }

    public static class TimeStampFilter implements TLogReporter.EnqueueFilter {
        @Override
        public boolean shouldEnqueue(boolean cacheable, TLogEvent event) {
            // Only active event reports get time fields. The device id provider is initialised
            // before the SDK time is read. One time value feeds all three fields, so they always
            // agree.
            if (event instanceof ActiveEventReport) {
                DeviceIdProvider.init();

                long time = DALREMEX.getSdkTimeMillis();
                event.builder.setParameter(StringUtils.lower("EventTimeStamp"), time);
                event.builder.setParameter(StringUtils.lower("EventTime"), SystemInfo.formatTime(time));
                event.builder.setParameter(StringUtils.lower("part_date"), SystemInfo.formatDate(time));
            }
            return true;
        }
    }

    public static class LoginCustomFilter implements TLogReporter.EnqueueFilter {
        @Override
        public boolean shouldEnqueue(boolean cacheable, TLogEvent event) {
            // The original event is always enqueued unchanged. This filter may additionally report
            // a custom event built from its parameters.
            if (event instanceof DeviceEnvEvent) {
                Map<String, Object> params = event.builder.parameters;

                String extra = paramOrDefault(params, "extra", "");
                // A cancel in extra, in any letter case, skips the custom event. extra stays
                // lowercased for the failure fields below.
                if ("cancel".equals(extra = extra.toLowerCase())) {
                    return true;
                }

                String status; // 1=注册，2=登陆，-1=失败
                String eventValue7 = paramOrDefault(params, "eventValue7", "");
                // eventValue7 is compared in lowercase, so "Register" or "LOGIN" also match. Any
                // other value produces no custom event.
                if ("register".equals(eventValue7 = eventValue7.toLowerCase()) ||
                        "regitser".equals(eventValue7)) {
                    status = "1";
                } else if ("login".equalsIgnoreCase(eventValue7)){
                    status = "2";
                } else {
                    return true;
                }

                Object openId = params.get("openId");
                String eventResult = paramOrDefault(params, "eventResult", "");
                TLogEvent.TLogEventBuilder builder = TLogEvent.builder("SDKRouterEventCustom");
                // Any result other than success, in any letter case, sets the status to failure.
                // eventValue6 takes the first integer found in eventResult and then in extra, or
                // -1 if neither is one. Example: eventResult "timeout" with extra "-3" gives
                // eventValue6 "-3" and eventValue7 "-3".
                if (!"success".equalsIgnoreCase(eventResult)) {
                    status = "-1";
                    if (eventResult.matches("-?\\d+")) {
                        builder.setParameter("eventValue6", eventResult);
                    } else if (extra.matches("-?\\d+")) {
                        builder.setParameter("eventValue6", extra);
                    } else {
                        builder.setParameter("eventValue6", -1);
                    }

                    builder.setParameter("eventValue7", extra);
                }

                // These default to "0". A non-integer value produces no custom event.
                String type = paramOrDefault(params, "eventValue1", 0);
                String eventValue = paramOrDefault(params, "eventValue2", 0);
                int typeInt;
                int eventValueInt;
                try {
                    // Values outside the int range also throw here and skip the custom event.
                    typeInt = Integer.parseInt(type);
                    eventValueInt = Integer.parseInt(eventValue);
                } catch (NumberFormatException e) {
                    return true;
                }
                // openId is passed on as found, so it is null when the source event had none.
                builder.setFieldCheckPolicy(TLogEvent.FieldCheckPolicy.REQUIRED_CHECK)
                       .setImportance(Priority.HIGH)
                       .setParameter("VopenID", openId)
                       .setParameter("EventStatus", status)
                       .setParameter("EventType", typeInt)
                       .setParameter("EventValue", eventValueInt)
                       .create()
                       .reportTLog();

                PGLog.d("custom parameters: " + builder.parameters);
                // The parameters are read from the builder after it has been reported, and are
                // then passed to the analytics aspect as well.
                AnalyticsAspect.loginForCustom(builder.parameters);
            }
            return true;
        }

        /**
         * Returns the value's string form, or def's string form when the key is missing or maps to
         * null. def must not be null; passing 0 gives "0".
         */
        public static <K, V> String paramOrDefault(Map<K, V> m, K k, Object def) {
            V v = m.get(k);
            return v == null ? def.toString() : v.toString();
        }
    }

    public static class ReportCallbackFilter implements TLogReporter.EnqueueFilter {
        @Override
        public boolean shouldEnqueue(boolean cacheable, TLogEvent event) {
            // Cacheable events after a successful init keep their callback for later. Every other
            // event is still enqueued, but its callback fires now with a success result.
            if (DALREMEX.isInitSuccess() && cacheable) {
                return true;
            }

            TLogEvent.TLogEventBuilder builder = event.builder;
            TLogEvent.ReportCallback callback = builder.reportCallback;
            // The callback is detached before it runs, so code that later reads
            // builder.reportCallback finds nothing to call again.
            builder.reportCallback = null;
            if (callback != null) {
                callback.onReported(Results.success(), null);
            }
            return true;
        }
    }

    /**
     * Filters run in insertion order, and the first false stops the chain and rejects the event.
     * Each filter added in init returns true, so all three run on every event.
     */
    public static class CallbackList extends ArrayList<TLogReporter.EnqueueFilter>
            implements TLogReporter.EnqueueFilter {

        @Override
        public boolean shouldEnqueue(boolean cacheable, TLogEvent event) {
            for (TLogReporter.EnqueueFilter filter : this) {
                if (!filter.shouldEnqueue(cacheable, event)) {
                    return false;
                }
            }

            return true;
        }
    }

    public static void init() {
        TLogReporter reporter = TLogReporter.getInstance();
        // Each call to init replaces the reporter's filter with a new chain.
        CallbackList list = new CallbackList();
        list.add(new TimeStampFilter());
        list.add(new LoginCustomFilter());
        list.add(new ReportCallbackFilter());
        reporter.setFilter(list);

        ActiveEventLooper eventLooper = ActiveEventLooper.getInstance();
        // Sources are cleared on every call but added back only while the looper has not started.
        // addSource drops any source whose provider reports it is unavailable.
        eventLooper.clearSources();
        if (!eventLooper.isActive()) {
            eventLooper.addSource(new OaidSource());
            eventLooper.addSource(new BoxIdSource());
            eventLooper.addSource(new FirebaseIdSource());
            eventLooper.addSource(new AfIdSource());
            eventLooper.addSource(new GaidSource());
        }

        PuidProvider.init();
    }

    public static void initDependencies() {
        FirstInstallPrefs.registeridDispatcher();
        OaidProvider.init();
        BoxIdProvider.init();
        FirebaseUidProvider.init();
        AppsFlyerIdProvider.init();
        GaidProvider.init();
    }
}
