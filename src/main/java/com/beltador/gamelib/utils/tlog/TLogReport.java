/*
 * Builds pipe-delimited tracking log lines from typed report objects and sends them to a server on
 * a background executor, caching failed sends for later retry. A Builder collects a name and
 * parameters. create finds the concrete subclass by case-insensitive name and fills its FieldOrder
 * fields from the parameters, letting a CheckPolicy handle missing ones. getLog joins the field
 * values in FieldOrder after the name. reportTLog posts that line; on success it replays cached
 * logs, and on failure it caches the line if the builder asked for caching.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.TlogThreadFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.cache.CacheLog;
import com.beltador.gamelib.utils.tlog.cache.TLogFailurePolicy;
import com.beltador.gamelib.utils.tlog.cache.TLogGroup;
import com.beltador.gamelib.utils.tlog.cache.TLogType;
import com.beltador.gamelib.utils.tlog.log.SdkRouterEvent;
import com.beltador.gamelib.utils.tlog.log.qos.TLogPackageUpdate;
import com.beltador.gamelib.utils.tlog.log.qos.TLogPing;
import com.beltador.gamelib.utils.tlog.log.qos.TLogQosLogin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TLogReport {

    /**
     * These keys must match the subclasses' JSONField names, field names or alternate names,
     * because newInstance looks up map keys by those. getLastLocalIndex looks for a field
     * literally named eventValue5.
     */
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_EVENT_RESULT = "eventResult";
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
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_ROUTER_NAME = "routerName";
    public static final String KEY_SEQ_ID = "seqId";
    public static final String KEY_RESP_TIME = "respTime";

    /**
     * MAPPING stores these names lowercased, so both "qoslogin" and "QOSLogin" resolve to
     * TLogQosLogin.
     */
    public static final String TLog_QosLogin = "QOSLogin";
    public static final String TLog_Ping = "PingTrace";
    public static final String TLog_PackageUpdate = "PackageUpdate";
    public static final String TLog_SdkRouterEvent = "SDKRouterEvent";

    public static final String Group_Common = "Common";
    public static final String Group_Qos = "Qos";

    /**
     * With a core size of 0 and an unbounded queue, extra threads are never added beyond the
     * first, because the queue never rejects a task. Reports therefore normally run on one thread
     * in submission order. That thread ends after 20 idle seconds.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(  //
            0,  //
            2,  //
            20,  //
            TimeUnit.SECONDS,  //
            new LinkedBlockingQueue<>(),  //
            new TlogThreadFactory("tlog"));

    /**
     * Maps a lowercased name to the subclass that create instantiates. A new report type needs an
     * entry here and an accessible no-arg constructor.
     */
    private static final Map<String, Class<? extends TLogReport>> MAPPING;

    static {
        final Map<String, Class<? extends TLogReport>> mapping = new HashMap<>();
        mapping.put(TLog_QosLogin.toLowerCase(), TLogQosLogin.class);
        mapping.put(TLog_Ping.toLowerCase(), TLogPing.class);
        mapping.put(TLog_PackageUpdate.toLowerCase(), TLogPackageUpdate.class);
        mapping.put(TLog_SdkRouterEvent.toLowerCase(), SdkRouterEvent.class);
        MAPPING = Collections.unmodifiableMap(mapping);
    }

    /**
     * The name is the first segment of every log line and appears in error messages.
     */
    public final String name;
    private static final Comparator<Field> FIELD_COMPARATOR = new FieldComparator();
    /**
     * Set only by create. It stays null for reports constructed directly.
     */
    private Builder builder;
    /**
     * Caches the FieldOrder value of the eventValue5 field. -1 means it has not been looked up
     * yet.
     */
    private float unityFieldStartIndex = -1;

    protected TLogReport(String name) {
        this.name = name;
    }

    public static void cache(TLogType type, CacheLog log) {
        TLogFailurePolicy.cache(type, log);
    }

    /**
     * With no types given, checks every cached failure. Otherwise checks only the listed types.
     */
    public static void checkCachedLog(TLogType... types) {
        if (types == null || types.length == 0) {
            TLogFailurePolicy.checkFailureLog();
        } else {
            for (TLogType type : types) {
                TLogFailurePolicy.checkFailureLog(type);
            }
        }
    }

    /**
     * A missing name throws FormatException directly. Failures inside the try, including an
     * unknown name or a strict field check, are rethrown wrapped in RuntimeException.
     */
    private static TLogReport create(Builder builder) {
        final String name = builder.name;
        if (name == null || name.isEmpty()) {
            throw new FormatException("name is null");
        }
        try {
            final Class<? extends TLogReport> c = MAPPING.get(name.toLowerCase());
            if (c == null) {
                throw new FormatException("TLogReport for name:'" + name + "' not found");
            }
            final TLogReport report = newInstance(builder.parameters, c, builder.fieldCheckPolicy);
            report.builder = builder;
            return report;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses a fresh Random on each call, so the id can be any long, including a negative one.
     */
    public static long createEventId() {
        final Random random = new Random();
        return random.nextLong();
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static Builder newBuilder(String name) {
        return new Builder(name);
    }

    /**
     * Fills only the FieldOrder fields declared on c itself; inherited fields and unannotated
     * fields keep their defaults.
     */
    private static TLogReport newInstance(Map<String, ?> map, Class<? extends TLogReport> c, CheckPolicy fieldCheckPolicy)
            throws ReflectiveOperationException {
        final TLogReport report = c.newInstance();
        for (Field field : c.getDeclaredFields()) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }

            final FieldOrder order = field.getAnnotation(FieldOrder.class);
            if (order == null) {
                continue;
            }
            final JSONField annotation = field.getAnnotation(JSONField.class);
            Object value = null;
            String name = null;
            // Lookup order is: the JSONField name if non-empty, then the Java field name, then
            // each alternate name, stopping at the first non-null value. For example, name "ev1"
            // with alternate "v1" on field eventValue1 tries ev1, then eventValue1, then v1. A key
            // mapped to null counts as missing.
            if (annotation != null) {
                name = annotation.name();
                if (!name.isEmpty()) {
                    value = map.get(name);
                }
            }
            if (value == null) {
                name = field.getName();
                value = map.get(name);
            }
            if (value == null && annotation != null) {
                final String[] alternateNames = annotation.alternateNames();
                for (String alternateName : alternateNames) {
                    name = alternateName;
                    value = map.get(name);
                    if (value != null) {
                        break;
                    }
                }
            }
            // name here is the last key tried, and the policy uses it in its message. The field
            // keeps its default value.
            if (value == null) {
                fieldCheckPolicy.onChecked(report, order, field, name, value);
                continue;
            }
            final Class<?> type = field.getType();
            final Class<?> valueClass = value.getClass();

            // A field of type String, or a supertype such as Object or CharSequence, accepts any
            // value through String.valueOf; for example, Integer 7 becomes "7". Other field types
            // need a value of a matching type.
            if (type.isAssignableFrom(String.class)) {
                value = String.valueOf(value);
            }

            try {
                field.set(report, value);
            } catch (IllegalArgumentException e) {
                // A mismatch, such as a String for an int field, is reported with the report name,
                // the key and both types.
                throw new FormatException("%s.%s has type %s, got %s", report.name, name, type, valueClass);
            }
        }
        return report;
    }

    /**
     * The first call reads eventValue5's order from the runtime class and caches it. Fields
     * ordered after it are the ones STRICT treats as required.
     */
    public float getLastLocalIndex() {
        // Because the test is > 0, a stored value of 0 or less is looked up again on every call.
        // If eventValue5 is absent, the result stays -1.
        if (unityFieldStartIndex > 0) {
            return unityFieldStartIndex;
        }
        try {
            Class<? extends TLogReport> klass = getClass();
            Field field = klass.getDeclaredField(KEY_VALUE5);
            unityFieldStartIndex = field.getAnnotation(FieldOrder.class).value();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return unityFieldStartIndex;
    }

    /**
     * Writes only the FieldOrder fields declared on the runtime class, each preceded by '|'. For
     * example, a report named PingTrace with values a, null and 3 yields "PingTrace|a||3".
     */
    public String getLog() {
        final Class<? extends TLogReport> c = getClass();
        final Field[] fields = c.getDeclaredFields();
        final ArrayList<Field> fieldList = new ArrayList<>(fields.length);
        for (Field field : fields) {
            if (field.getAnnotation(FieldOrder.class) != null) {
                fieldList.add(field);
            }
        }
        // Throws SdkException when two fields share an order value.
        Collections.sort(fieldList, FIELD_COMPARATOR);
        final StringBuilder log = new StringBuilder(name);
        for (Field field : fieldList) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object action = field.get(this);
                // A null value falls back to the field's FieldProvider and then to "", so its
                // column is still written.
                if (action == null) {
                    action = FieldProvider.Provider.inquire(field);
                }
                if (action == null) {
                    action = "";
                }
                log.append('|').append(action);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return log.toString();
    }

    public void reportTLog() {
        // A report not built by create gets a new Builder with caching off, so its failed sends
        // are dropped.
        final Builder builder = this.builder != null ? this.builder : new Builder(name).cache(false);
        if (builder.executor == null) {
            builder.setExecutor(EXECUTOR);
        }
        final Builder current = builder;
        // The log line is built on the executor thread, so it reflects the field values at the
        // time the task runs.
        builder.executor.execute(() -> {
            final String log = getLog();
            PGLog.d(log);
            boolean error = true;
            // With no configured URL nothing is sent and error stays true, so a report with
            // caching on is cached.
            String domain = DALREMEX.getInstance().getTlogUrl();
            if (!TextUtils.isEmpty(domain)) {
                try {
                    final TlogApi api = RetrofitClient.create(TlogApi.class);
                    final BaseSvrResult result = api.sendTlog(domain, log).blockingFirst();
                    // Cached logs are replayed only after a send that Results reports as
                    // successful.
                    error = Results.isError(result);
                    if (Results.isSuccess(result)) {
                        TLogReport.checkCachedLog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
            }
            // The cache entry stores the type's router together with the already-formatted line.
            if (current.needCache && error) {
                TLogReport.cache(current.type, new CacheLog(current.type.router(), log));
            }
        });
    }

    /**
     * By default a Builder does no caching, uses cache type TLogGroup.COMMON and the shared
     * executor, and applies STRICT field checks.
     */
    public static class Builder {

        private final String name;
        private final Map<String, Object> parameters;
        private boolean needCache;
        private TLogType type;
        private Executor executor;
        private CheckPolicy fieldCheckPolicy = CheckPolicy.STRICT;

        public Builder(String name) {
            this.parameters = new HashMap<>();
            this.needCache = false;
            this.type = TLogGroup.COMMON;
            this.executor = EXECUTOR;
            this.name = name;
        }

        public Builder cache(boolean needCache) {
            this.needCache = needCache;
            return this;
        }

        public TLogReport create() {
            return TLogReport.create(this);
        }

        public Builder setCacheType(TLogType type) {
            this.type = type;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setFieldCheckPolicy(CheckPolicy fieldCheckPolicy) {
            this.fieldCheckPolicy = fieldCheckPolicy;
            return this;
        }

        /**
         * A later value for the same key replaces the earlier one; the map overload copies its
         * entries the same way.
         */
        public Builder setParameter(String name, Object value) {
            this.parameters.put(name, value);
            return this;
        }

        public Builder setParameter(Map<String, ?> map) {
            this.parameters.putAll(map);
            return this;
        }
    }

    /**
     * Called for each FieldOrder field that got no value. newInstance ignores the boolean result,
     * so a policy can reject a field only by throwing.
     */
    public interface CheckPolicy {

        /**
         * Accepts every missing field.
         */
        CheckPolicy NORMAL = (report, order, field, name, value) -> true;

        CheckPolicy STRICT = (report, order, field, name, value) -> {
            // Only non-ignored fields ordered after eventValue5 are required. For example, with
            // eventValue5 at 20, a missing field at 21 throws, while one at 19 passes.
            if (order.value() > report.getLastLocalIndex() && !order.ignored()) {
                throw new FormatException("%s.%s不可缺少", report.name, name);
            }
            return true;
        };

        /**
         * 字段检查回调
         *
         * @param order 字段注解
         * @param field 目标字段
         * @param value 字段值
         */
        boolean onChecked(TLogReport report, FieldOrder order, Field field, String name, Object value);

    }

}
