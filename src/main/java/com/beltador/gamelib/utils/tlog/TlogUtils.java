/*
 * Turns tlog events into JSON and sends them. collectAnnotatedFields gathers an event's ordered
 * fields. Both generators fill those fields with values, falling back to annotated providers and
 * type defaults, and then merge in the builder's parameters. The JSON generator also passes the
 * text through the encryption converter. The other classes supply the query string, endpoint and
 * HTTP post for a payload, plus a report callback that forwards the outcome once through
 * sendCB2Unity.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;
import com.beltador.tracking.CacheTypes;
import com.beltador.tracking.EventPayload;
import com.beltador.tracking.FieldOrder;
import com.beltador.tracking.FieldOrderComparator;
import com.beltador.tracking.TlogEvent;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class TlogUtils {
    /**
     * Walks from the event's class up to, but not including, TLogEvent, keeping fields marked with
     * FieldOrder. The TreeSet sorts them with FieldOrderComparator and keeps only one of any
     * fields that it compares as equal.
     */
    public static Collection<Field> collectAnnotatedFields(TLogEvent event) {
        Class<?> clazz = event.getClass();
        SortedSet<Field> set = new TreeSet<>(new FieldOrderComparator());
        while (clazz != null && clazz != TLogEvent.class) {
            for (Field field : clazz.getDeclaredFields()) {
                if (field.getAnnotation(FieldOrder.class) != null) {
                    set.add(field);
                }
            }

            clazz = clazz.getSuperclass();
        }

        return set;
    }

    public static class QueryParamSource extends CacheTypes.ImportantJsonCacheType {
        public final EventPayload params;

        public QueryParamSource(EventPayload params) {
            this.params = params;
        }

        @Override
        public String getQuery() {
            // Both values are URL-encoded with the platform default charset.
            return "app=" + URLEncoder.encode(params.getApp()) + "&format=" + URLEncoder.encode(params.getFormat());
        }
    }

    public static class QosLoginRequest extends TlogEvent.QosTlogEvent {
        public final EventPayload params;
        public final String requestKey;

        public QosLoginRequest(EventPayload params, String requestKey) {
            super("QOSLogin");
            this.params = params;
            this.requestKey = requestKey;
        }

        @Override
        public String getQuery() {
            return "app=" + URLEncoder.encode(params.getApp()) + "&format=" + URLEncoder.encode(params.getFormat());
        }

        /**
         * The request key itself serves as the endpoint URL.
         */
        @Override
        public String getEndpointUrl() {
            return requestKey;
        }
    }

    public static class TlogPoster implements TLogEvent.ReportPolicy {
        public final EventPayload params;

        public TlogPoster(EventPayload params) {
            this.params = params;
        }

        @Override
        public Result report(Map<String, String> headers, String tlog) {
            DALREMEX sdk = DALREMEX.getInstance();
            final String tlogUrl = sdk.getTlogUrl();
            final String tlogUrlWithPayload = String.format("%s?app=%s&format=%s",
                    tlogUrl, params.getApp(), params.getFormat());
            TlogApi api = RetrofitClient.create(TlogApi.class);
            // blockingFirst makes the post synchronous: the calling thread waits for the first
            // response.
            return api.post(headers, tlogUrlWithPayload, tlog).blockingFirst();
        }
    }

    public static class JsonTlogGenerator implements ITLogGenerator {
        @Override
        public String create(TLogEvent event) {
            event.prepare();
            Collection<Field> fields = collectAnnotatedFields(event);
            // The true flag makes the object keep insertion order, so part_event comes first and
            // the fields follow in comparator order.
            JSONObject object = new JSONObject(true);
            object.put("part_event", event.name);
            for (Field field : fields) {
                Object v = null;
                try {
                    field.setAccessible(true);
                    v = field.get(event);
                } catch (IllegalAccessException ignored) {
                }

                // Values are chosen in this order: the field's own value, then its TlogFieldValue
                // provider, then the type default, then an empty string. No annotated field is
                // written as null, and a field that cannot be read counts as null.
                if (v == null) {
                    v = TlogFieldValue.FieldValueProvider.inquire(field);
                }

                if (v == null) {
                    v = ReflectUtil.defaultValue(field.getType());
                }
                if (v == null) {
                    v = "";
                }

                object.put(field.getName(), v);
            }

            // Builder parameters overwrite field values with the same name. part_event is then
            // written again, so a parameter cannot replace the event name, and it keeps its first
            // position.
            object.putAll(event.builder.parameters);
            object.put("part_event", event.name);
            String j = object.toJSONString();
            PGLog.d("tlog json = " + j);
            // The JSON is logged before and after conversion; the converted text is what gets
            // returned.
            j = TlogEncrypt.getLogConverter().apply(j);
            PGLog.d(j);
            return j;
        }
    }

    /**
     * Builds the same JSON as JsonTlogGenerator but returns it without the conversion step.
     */
    public static class PlainTlogGenerator implements ITLogGenerator {
        @Override
        public String create(TLogEvent event) {
            event.prepare();
            Collection<Field> fields = collectAnnotatedFields(event);
            JSONObject object = new JSONObject(true);
            object.put("part_event", event.name);
            for (Field field : fields) {
                Object v = null;
                try {
                    field.setAccessible(true);
                    v = field.get(event);
                } catch (IllegalAccessException ignored) {
                }

                if (v == null) {
                    v = TlogFieldValue.FieldValueProvider.inquire(field);
                }

                if (v == null) {
                    v = ReflectUtil.defaultValue(field.getType());
                }
                if (v == null) {
                    v = "";
                }

                object.put(field.getName(), v);
            }

            object.putAll(event.builder.parameters);
            object.put("part_event", event.name);
            String j = object.toJSONString();
            PGLog.d(j);
            return j;
        }
    }

    public static class CallbackSender implements TLogEvent.ReportCallback {
        public final AtomicBoolean sent = new AtomicBoolean(false);
        public final String callbackName;

        public CallbackSender(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onReported(Result result, Throwable t) {
            // The compare-and-set lets only the first call through, from any thread; later results
            // are dropped.
            if (!sent.compareAndSet(false, true)) {
                return;
            }

            // Any non-null result, success or not, is sent as its JSON. Only a null result falls
            // back to an error built from the throwable.
            if (Results.isSuccess(result)) {
                DALREMEX sdk = DALREMEX.getInstance();
                sdk.sendCB2Unity(callbackName, Results.toJson(result));
            } else {
                if (result != null) {
                    DALREMEX sdk = DALREMEX.getInstance();
                    sdk.sendCB2Unity(callbackName, Results.toJson(result));
                } else {
                    DALREMEX sdk = DALREMEX.getInstance();
                    sdk.sendCB2Unity(callbackName, Results.defaultError(t));
                }
            }
        }
    }
}
