/*
 * Turns TLogEvent objects into requests. Two generators run prepare, gather annotated fields by
 * reflection into an ordered JSON object, and return it either encrypted or plain. A callback
 * forwards a report result to Unity, two request types build an app and format query, and a sender
 * posts form data to the DALREMEX tlog URL. getAnnotatedFields is shared by both generators and
 * fixes which fields are written and in what order.
 */
package com.lanberio;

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

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class TlogSupport {
    /**
     * Builds the QOSLogin request against a URL given at construction; the query URL-encodes app
     * and format with the platform default charset.
     */
    public static class QosLoginTask extends CacheTypeHolder.QosRequest {
        public final AppParams appInfo;
        public final String url;
        public QosLoginTask(AppParams params, String url) {
            super("QOSLogin");
            this.appInfo = params;
            this.url = url;
        }
        @Override
        public String buildQuery() {
            return "app=" + URLEncoder.encode(appInfo.getApp()) + "&format=" + URLEncoder.encode(appInfo.getFormat());
        }
        @Override
        public String getUrl() {
            return url;
        }
    }

    public static class EncryptedTLogGenerator implements ITLogGenerator {
        @Override
        public String create(TLogEvent event) {
            // prepare must run before fields are read, because it fills the device fields
            // collected below.
            event.prepare();
            Collection<Field> fields = getAnnotatedFields(event);
            // The true flag makes fastjson keep insertion order: part_event comes first, then
            // fields in comparator order, then parameters.
            JSONObject collect = new JSONObject(true);
            collect.put("part_event", event.name);
            for (Field field : fields) {
                Object value = null;
                try {
                    field.setAccessible(true);
                    // Primitive fields come back boxed and are never null, so the fallbacks below
                    // only act on reference fields; an IllegalAccessException leaves value null
                    // and falls through to them.
                    value = field.get(event);
                } catch (IllegalAccessException ignored) { }
                // Fallback order is the field's ValueSource provider, then ReflectUtil's default
                // for the type, then an empty string, so no collected field is written as null.
                if (value == null) value = ValueSource.ValueProvider.inquire(field);
                if (value == null) value = ReflectUtil.defaultValue(field.getType());
                if (value == null) value = "";
                collect.put(field.getName(), value);
            }
            // Parameters overwrite field values with the same key; for example, a parameter named
            // eventValue4 replaces the provider's id.
            collect.putAll(event.config.parameters);
            // parameters must not override the event name
            collect.put("part_event",event.name);

            String json = collect.toJSONString();
            PGLog.d("tlog json = " + json);
            // The full JSON is logged before encryption, and the converter's result is cast to
            // String and returned.
            String encrypted = (String) TlogEncrypt.getLogConverter().apply(json);
            PGLog.d(encrypted);
            return encrypted;
        }
    }

    public static class PlainTLogGenerator implements ITLogGenerator {
        @Override
        public String create(TLogEvent event) {
            // Uses the same collection steps as EncryptedTLogGenerator, but returns the JSON
            // unchanged.
            event.prepare();
            Collection<Field> fields = getAnnotatedFields(event);
            JSONObject collect = new JSONObject(true);
            collect.put("part_event", event.name);
            for (Field field : fields) {
                Object value = null;
                try {
                    field.setAccessible(true);
                    value = field.get(event);
                } catch (IllegalAccessException ignored) { }
                if (value == null) value = ValueSource.ValueProvider.inquire(field);
                if (value == null) value = ReflectUtil.defaultValue(field.getType());
                if (value == null) value = "";
                collect.put(field.getName(), value);
            }
            collect.putAll(event.config.parameters);
            // parameters must not override the event name
            collect.put("part_event",event.name);

            String json = collect.toJSONString();
            PGLog.d(json);
            return json;
        }
    }
    public static class UnitySendCallback implements TLogEvent.ReportCallback {
        public final String callbackName;
        public final AtomicBoolean sent = new AtomicBoolean(false);
        public UnitySendCallback(String callbackName) {
            this.callbackName = callbackName;
        }
        @Override
        public void onResult(Result result, Throwable error) {
            // Once the first result has set sent, later calls return without notifying Unity.
            if (sent.get()) return;
            sent.set(true);
            // Success and a non-null failure are both forwarded as Results JSON; only a null
            // result falls back to defaultError built from the throwable.
            if (Results.isSuccess(result)) {
                DALREMEX.getInstance().sendCB2Unity(callbackName,Results.toJson(result));
            }else if (result != null) {
                DALREMEX.getInstance().sendCB2Unity(callbackName,Results.toJson(result));
            }else{
                DALREMEX.getInstance().sendCB2Unity(callbackName,Results.defaultError(error));
            }
        }
    }
    public static class AppQueryRequest extends CacheType.QueryRequest {
        public final AppParams appInfo;
        public AppQueryRequest(AppParams appInfo) {
            this.appInfo = appInfo;
        }
        @Override
        public String buildQuery() {
            // Same app and format query as QosLoginTask.
            return "app=" + URLEncoder.encode(appInfo.getApp()) + "&format=" + URLEncoder.encode(appInfo.getFormat());
        }
    }
    public static class TlogSender implements TLogEvent.ReportPolicy {
        public final AppParams appInfo;

        public TlogSender(AppParams appParams){
            this.appInfo = appParams;
        }
        @Override
        public Result post2(Map<String, String> formData, String encode) {
            // The tlog base URL is read from DALREMEX on every post, with app and format appended
            // as query parameters.
            String url = String.format("%s?app=%s&format=%s", DALREMEX.getInstance().getTlogUrl(), appInfo.getApp(), appInfo.getFormat());
            // blockingFirst waits on the calling thread for the first response from the Retrofit
            // observable and returns it.
            return RetrofitClient.create(TlogApi.class).post(formData, url, encode).blockingFirst();
        }
    }
    // collects the @EventField fields of the event class hierarchy, ordered by FieldOrderComparator
    public static Collection<Field> getAnnotatedFields(TLogEvent tlogEvent) {
        Class<? extends TLogEvent> aClass = tlogEvent.getClass();
        // A TreeSet ordered by FieldOrderComparator keeps one field per comparator position, so of
        // two fields it ranks as equal only the first added remains.
        Collection<Field> collect = new TreeSet<>(new FieldOrderComparator());
        // Walks from the concrete class up through its superclasses and stops before TLogEvent, so
        // fields declared on TLogEvent itself are never collected.
        while (aClass != null && aClass != TLogEvent.class) {
            Field[] fields = aClass.getDeclaredFields();
            for (Field field : fields) {
                EventField annotation = field.getAnnotation(EventField.class);
                if (annotation != null) {
                    collect.add(field);
                }
            }
            aClass = (Class<? extends TLogEvent>) aClass.getSuperclass();
        }
        return collect;
    }
}
