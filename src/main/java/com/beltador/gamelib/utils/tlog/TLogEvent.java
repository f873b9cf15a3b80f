/*
 * Turns event objects into pipe-delimited log lines. A TLogEventBuilder collects the event name,
 * parameters and reporting strategies. createEvent resolves a subclass, first from a fixed
 * registry keyed by lowercased name, then from builder.clazz, then the default DeviceInfoEvent. It
 * instantiates that class reflectively and fills the annotated fields marked custom. getLog later
 * collects every FieldOrder-annotated field up the hierarchy, sorts the fields, refills them from
 * the builder parameters and joins their escaped values after the name. reportTLog hands the event
 * to a queue. The builder must be attached before any field filling, since every fill step reads
 * event.builder.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.tlog.api.IReportQueue;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;
import com.dalmeto.tlog.util.FormatUtil;
import com.beltador.tracking.ActiveEventReport;
import com.beltador.tracking.CacheTypes;
import com.beltador.tracking.CustomEventReport;
import com.beltador.tracking.DeviceAddOnEventReport;
import com.beltador.tracking.DeviceEnvEvent;
import com.beltador.tracking.DeviceInfoEvent;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.FieldOrderComparator;
import com.beltador.tracking.LoginEvent;
import com.beltador.tracking.PackageUpdateEvent;
import com.beltador.tracking.PingTraceEvent;
import com.beltador.tracking.Priority;
import com.beltador.tracking.QosLoginReport;
import com.beltador.tracking.RouterRequest2;
import com.beltador.tracking.SystemInfo;
import com.beltador.tracking.TlogCacheManager;
import com.beltador.tracking.TlogEvent;
import com.zy.tracking.ValueConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Represents a tlog.
 *
 * @see #create2(TLogEventBuilder)
 */
@SuppressWarnings({"unused"})
abstract public class TLogEvent {
    // static members

    public static final Map<String, Class<? extends TLogEvent>> EVENT_CLASSES;

    // Event names. The registry stores them lowercased, so the lookup in createEvent ignores case.
    public static final String TLog_QosLogin = "QOSLogin";
    public static final String TLog_Ping = "PingTrace";
    public static final String TLog_PackageUpdate = "PackageUpdate";
    public static final String TLog_SdkRouterEvent = "SDKRouterEvent";
    public static final String TLog_SDKRouterEventActive = "SDKRouterEventActive";
    public static final String TLog_SDKRouterEventCustom = "SDKRouterEventCustom";
    public static final String TLog_SDKRouterEventDeviceAddOn = "SDKRouterEventDeviceAddOn";
    public static final String TLog_SDKRouterLoginOversea = "SDKRouterLoginOversea";

    public static final String Group_Qos = "Qos";
    public static final String Group_Common = "Common";

    public static final String KEY_PART_DATE = "part_date";
    public static final String KEY_REQUEST_ID = "RequestID";
    public static final String KEY_REQUEST_ID2 = "requestID2";
    public static final String KEY_SEQ_ID = "seqId";
    public static final String KEY_VopenID = "VopenID";
    public static final String KEY_openId = "openId";
    public static final String KEY_EventType = "EventType";
    public static final String KEY_EventValue = "EventValue";
    public static final String KEY_EventStatus = "EventStatus";
    public static final String KEY_EventTime = "EventTime";
    public static final String KEY_EventTimeStamp = "EventTimeStamp";
    public static final String KEY_EXTRA = "extra"; // 备注
    public static final String KEY_ROUTER_NAME = "routerName";
    public static final String KEY_RESP_TIME = "respTime";
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_EVENT_RESULT = "eventResult";
    // [eventValue1, eventValue10]

    public static final String KEY_VALUE1 = "eventValue1";
    public static final String KEY_VALUE2 = "eventValue2";
    public static final String KEY_VALUE3 = "eventValue3";
    public static final String KEY_VALUE4 = "eventValue4";
    public static final String KEY_VALUE5 = "eventValue5";
    public static final String KEY_VALUE6 = "eventValue6";
    public static final String KEY_VALUE7 = "eventValue7";
    public static final String KEY_VALUE8 = "eventValue8";
    public static final String KEY_VALUE9 = "eventValue9";
    public static final String KEY_VALUE10 = "eventValue10";

    // Fixes the column order of the fields in getLog; the same field set always yields the same
    // column sequence.
    public static final Comparator<Field> FIELD_COMPARATOR = new FieldOrderComparator();


    static {
        // The map is wrapped as unmodifiable after it is filled, so the registry cannot change
        // after class initialisation.
        Map<String, Class<? extends TLogEvent>> classMap = new HashMap<>();

        classMap.put(TLog_QosLogin.toLowerCase(), QosLoginReport.class);
        classMap.put(TLog_Ping.toLowerCase(), PingTraceEvent.class);
        classMap.put(TLog_PackageUpdate.toLowerCase(), PackageUpdateEvent.class);

        classMap.put(TLog_SdkRouterEvent.toLowerCase(), DeviceEnvEvent.class);
        classMap.put(StringUtils.lower(TLog_SDKRouterEventActive), ActiveEventReport.class);
        classMap.put(TLog_SDKRouterEventCustom.toLowerCase(), CustomEventReport.class);
        classMap.put(TLog_SDKRouterEventDeviceAddOn.toLowerCase(), DeviceAddOnEventReport.class);
        classMap.put(TLog_SDKRouterLoginOversea.toLowerCase(), LoginEvent.class);


        EVENT_CLASSES = Collections.unmodifiableMap(classMap);
    }

    // Entry point used by TLogEventBuilder.create; it only forwards to createEvent.
    public static TLogEvent create2(TLogEventBuilder builder) {
        return createEvent(builder);
    }

    @SuppressWarnings("unchecked")
    public static TLogEvent createEvent(TLogEventBuilder builder) {
        // The name is required because it is the registry key, the default constructor argument
        // and the first segment of the log line.
        if (builder.name == null || builder.name.isEmpty()) {
            throw new FormatException("name is null");
        }

        Class<? extends TLogEvent> clazz;
        try {
            // The registry wins over builder.clazz. For example, the name "pingtrace" always
            // yields PingTraceEvent, even if setClazz named another class.
            clazz = EVENT_CLASSES.get(builder.name.toLowerCase());
            if (clazz == null) {
                clazz = builder.clazz;
            }

            // No registry match and no explicit class falls back to a DeviceInfoEvent carrying the
            // name.
            if (clazz == null) {
                return createDefault(builder);
            }
            TLogEvent event;
            Constructor<? extends TLogEvent> constructor;
            try {
                // A no-arg constructor is tried first; setAccessible lets private constructors be
                // used too.
                constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                event = constructor.newInstance();
            } catch (NoSuchMethodException e) {
                // The fallback constructor takes the name, with partEvent preferred over name. If
                // this constructor is also absent, the exception reaches the generic catch and is
                // wrapped in a RuntimeException.
                constructor = clazz.getDeclaredConstructor(String.class);
                constructor.setAccessible(true);
                String partName = builder.partEvent != null ? builder.partEvent : builder.name;
                event = constructor.newInstance(partName);
            }


            // The builder must be set before applyCustomFields, which reads its parameters and
            // check policy.
            event.builder = builder;
            applyCustomFields(event);
            return event;
        }
        catch (SdkException | FormatException ex) {
            throw ex;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TLogEventBuilder builder(String name) {
        return new TLogEventBuilder(name);
    }

    public static TLogEventBuilder newBuilder(String name) {
        return builder(name);
    }

    // No custom fields are filled here; parameters reach this event only when getLog runs
    // fillFields.
    public static TLogEvent createDefault(TLogEventBuilder builder) {
        TLogEvent event = new DeviceInfoEvent(builder.name);
        event.builder = builder;
        return event;
    }

    public static void cache(TlogEvent type, RouterRequest2 request) {
        TlogCacheManager.writeRecord(type, request);
    }

    // With no arguments, every cache type is uploaded; otherwise only the listed ones are.
    public static void checkCachedLog(TlogEvent... types) {
        if (types == null || types.length == 0) {
            TlogCacheManager.uploadAllCaches();
            return;
        }

        for (TlogEvent type : types) {
            TlogCacheManager.uploadCache(type);
        }
    }

    public static long createEventId()
    {
        return SystemInfo.createEventId();
    }

    // instance members

    public interface FieldCheckPolicy {
        /**
         * ALWAYS_PASS accepts every missing field. REQUIRED_CHECK compares the field's FieldOrder
         * value with the eventValue5 order: only fields ordered after it must be present, unless
         * ignored. For example, with eventValue5 at 20, a missing non-ignored field at 21 throws,
         * while one at 12 passes.
         */
        FieldCheckPolicy ALWAYS_PASS = (event, annotation, field, key, section) -> true;
        FieldCheckPolicy REQUIRED_CHECK = (event, annotation, field, key, section) -> {
            if (annotation.value() > event.getLastLocalIndex()) {
                if (!annotation.ignored()) {
                    throw new FormatException("%s.%s不可缺少", event.name, key);
                }
            }
            return true;
        };

        /**
         * Called for a field that has no matching parameter.
         */
        boolean check(TLogEvent event, FieldOrder annotation, Field field, String key, Object value);
    }


    // Invoked by the reporter after every report attempt. The result is null when the attempt
    // threw, and the throwable is null otherwise.
    public interface ReportCallback {
        void onReported(Result r, Throwable throwable);
    }


    // Written as the first segment of the log line.
    public final String name;
    // -1 means the index has not been looked up yet. Only positive values are reused by
    // getLastLocalIndex.
    public float cachedLocalIndex = -1;
    // Holds the parameters and strategies. It is set by createEvent or createDefault and read by
    // fillFields, reportTLog and the reporter.
    @SuppressWarnings("FieldCanBeLocal")
    public TLogEventBuilder builder;
    public Map<String, Set<String>> groupKeys = new LinkedHashMap<>();

    public TLogEvent(String name) {
        super();
        this.name = name;
    }

    /**
     * 设置获取本地索引
     */
    public float getLastLocalIndex() {
        // A cached positive index skips the reflective lookup.
        if (cachedLocalIndex > 0) {
            return cachedLocalIndex;
        }
        try {
            // Only the runtime class is searched, not its superclasses. If eventValue5 is absent,
            // the result stays -1, so REQUIRED_CHECK treats every field ordered above -1 as
            // required.
            Field field = this.getClass().getDeclaredField("eventValue5");
            cachedLocalIndex = field.getAnnotation(FieldOrder.class).value();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return cachedLocalIndex;
    }

    public String getLog() {
        // Subclass hook that runs before any field is read.
        prepare(); // performs preset operations.

        Class<? extends TLogEvent> clazz = this.getClass();
        List<Field> fields = new ArrayList<>();

        // Walks from the concrete class up to, but excluding, TLogEvent, keeping only
        // FieldOrder-annotated fields.
        while (clazz != null && clazz != TLogEvent.class) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                FieldOrder order = declaredField.getAnnotation(FieldOrder.class);
                if (order == null) {
                    continue;
                }

                fields.add(declaredField);
            }
            clazz = (Class<? extends TLogEvent>) clazz.getSuperclass();
        }

        // Fields are sorted, then refilled from the builder parameters at output time. Missing
        // fields therefore pass the check policy again, so getLog can throw a FormatException.
        Collections.sort(fields, FIELD_COMPARATOR);
        fillFields(this, fields);

        // The line is the name followed by "|value" for each field. For example, name PingTrace
        // with fields "a", an unresolved null and 5 gives PingTrace|a||5, when escaping leaves
        // those values unchanged.
        StringBuilder builder = new StringBuilder(name);

        for (Field field : fields) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object value = field.get(this);
                // A null field is first looked up through the field value provider, then replaced
                // by an empty string. Every readable field therefore still produces a column.
                if (value == null) {
                    value = TlogFieldValue.FieldValueProvider.inquire(field);
                }
                if (value == null) {
                    value = "";
                }
                builder.append('|').append(FormatUtil.toEscapedString(value));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    public void prepare() {
    }


    // Uses the builder's queue when one is set, otherwise the shared reporter. The builder must be
    // non-null here.
    public final synchronized void reportTLog() {
        IReportQueue q = builder.reportQueue;
        if (q == null) {
            q = TLogReporter.getInstance();
        }

        q.enqueue(this);
    }

    // Sends the header map and the final log string and returns the server result. The reporter
    // uses its Result to decide success and caching.
    public interface ReportPolicy {
        Result report(Map<String, String> header, String tlog);
    }

    // Defaults are REQUIRED_CHECK, the common cache type and no caching. Strategies left null are
    // filled by TLogReporter.applyDefaults when the event is dequeued.
    public static class TLogEventBuilder {
        String partEvent;
        Converter<String, String> logConverter;
        Executor executor;
        ReportPolicy reportPolicy;
        ReportCallback reportCallback;
        FieldCheckPolicy fieldCheckPolicy = FieldCheckPolicy.REQUIRED_CHECK;
        Class<? extends TLogEvent> clazz;
        ITLogGenerator tlogGenerator;
        Priority importance;
        final Map<String, Object> parameters = new LinkedHashMap<>();
        boolean needCache = false;
        TlogEvent type = CacheTypes.commonType;
        IReportQueue reportQueue;
        final String name;

        /**
         * Insertion order of the headers is kept. The same map is handed to the report policy and
         * to any cached request.
         */
        HashMap<String, String> header = new LinkedHashMap<>();

        public TLogEventBuilder(String name) {
            this.name = name;
        }

        public TLogEventBuilder setCacheType(TlogEvent type) {
            this.type = type;
            return this;
        }

        public TLogEventBuilder addHeader(Map<String, String> headers) {
            if (headers != null) {
                this.header.putAll(headers);
            }
            return this;
        }

        public TLogEventBuilder cache(boolean cache) {
            needCache = cache;
            return this;
        }

        /**
         * Null values are skipped; all other values are stored as their toString.
         */
        public TLogEventBuilder addHeader(String key, Object value) {
            if (value != null) {
                this.header.put(key, value.toString());
            }
            return this;
        }

        public TLogEventBuilder setImportance(Priority importance) {
            this.importance = importance;
            return this;
        }

        public TLogEventBuilder setLogConverter(Converter<String, String> logConverter) {
            this.logConverter = logConverter;
            return this;
        }

        public TLogEventBuilder setTlogGenerator(ITLogGenerator tlogGenerator) {
            this.tlogGenerator = tlogGenerator;
            return this;
        }

        public TLogEventBuilder setReportQueue(IReportQueue reportQueue) {
            this.reportQueue = reportQueue;
            return this;
        }

        public TLogEventBuilder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public TLogEventBuilder setReportPolicy(ReportPolicy reporter) {
            this.reportPolicy = reporter;
            return this;
        }

        public TLogEventBuilder setReportCallback(ReportCallback callback) {
            this.reportCallback = callback;
            return this;
        }

        public TLogEventBuilder setFieldCheckPolicy(FieldCheckPolicy policy) {
            this.fieldCheckPolicy = policy;
            return this;
        }

        public TLogEventBuilder setClazz(Class<? extends TLogEvent> clazz) {
            this.clazz = clazz;
            return this;
        }

        public TLogEventBuilder setPartEvent(String partEvent) {
            this.partEvent = partEvent;
            return this;
        }

        /**
         * A later put with the same key replaces the earlier value. A stored null counts as
         * missing in fillFields.
         */
        public TLogEventBuilder setParameter(String key, Object value) {
            parameters.put(key, value);
            return this;
        }

        public TLogEventBuilder setParameter(Map<String, ?> parameter) {
            if (parameter != null) {
                parameters.putAll(parameter);
            }
            return this;
        }

        public TLogEvent create() {
            return create2(this);
        }
    }

    public static void applyCustomFields(TLogEvent event) {
        TLogEventBuilder builder = event.builder;
        FieldCheckPolicy policy = builder.fieldCheckPolicy;
        // A null policy skips filling the custom fields at creation, while getLog still fills all
        // annotated fields without any check.
        if (policy == null) {
            return;
        }

        Class<? extends TLogEvent> clazz = event.getClass();
        List<Field> fields = new ArrayList<>();

        while (clazz != null && clazz != TLogEvent.class) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field declaredField : declaredFields) {
                FieldOrder order = declaredField.getAnnotation(FieldOrder.class);
                // Only fields flagged custom are filled at creation; the rest wait for getLog.
                if (order == null || !order.custom()) {
                    continue;
                }

                fields.add(declaredField);
            }

            clazz = (Class<? extends TLogEvent>) clazz.getSuperclass();
        }

        fillFields(event, fields);
    }

    // Looks up each field's value in the parameters: first by the JSONField name if it is
    // non-empty, then by the Java field name, then by each alternate name in order, and the first
    // non-null value wins. For example, a field userId with name "uid" and alternate "user", given
    // {user: 7}, receives 7.
    public static void fillFields(TLogEvent event, List<Field> fields) {
        final TLogEventBuilder builder = event.builder;
        final Map<String, Object> parameters = builder.parameters;
        final FieldCheckPolicy policy = builder.fieldCheckPolicy;

        for (Field field : fields) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            FieldOrder order = field.getAnnotation(FieldOrder.class);
            if (order == null) {
                continue;
            }
            JSONField jsonField = field.getAnnotation(JSONField.class);
            String name = null;
            Object value = null;
            if (jsonField != null) {
                name = jsonField.name();
                if (!name.isEmpty()) {
                    value = parameters.get(name);
                }
            }
            if (value == null) {
                name = field.getName();
                value = parameters.get(name);
            }
            if (value == null && jsonField != null) {
                for (String alternateName : jsonField.alternateNames()) {
                    name = alternateName;
                    value = parameters.get(name);
                    if (value != null) {
                        break;
                    }
                }
            }
            // The key passed to the policy is the last one tried: the last alternate name if there
            // are any, otherwise the field name.
            if (value == null) {
                // a null policy means no check
                if (policy != null) {
                    policy.check(event, order, field, name, value);
                }
            } else {
                TLogEvent eventRef = event;

                //noinspection ConstantConditions
                Class<?> fieldType = field.getType();
                // A field type that can hold a String, such as String or Object, receives
                // String.valueOf, so 42 becomes "42". Other values are converted when
                // ValueConverter allows; otherwise they are set raw, and a type mismatch surfaces
                // as a FormatException.
                if (fieldType.isAssignableFrom(String.class)) {
                    value = String.valueOf(value);
                } else if (ValueConverter.isConvertible(fieldType, value.getClass())) {
                    value = ValueConverter.convert(fieldType, value);
                }
                try {
                    field.set(eventRef, value);
                } catch (IllegalArgumentException e) {
                    throw new FormatException("%s.%s has type %s, got %s", event.name, name, fieldType, value != null ? value.getClass() : null);
                } catch (IllegalAccessException e) {
                    throw new SdkException(e);
                }
            }
        }
    }
}
