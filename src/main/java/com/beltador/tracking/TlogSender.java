/*
 * Reports tracking log events that come from Unity and sends each outcome back to a named Unity
 * callback through DALREMEX. JSON events are checked for duplicate keys that differ only in case.
 * They then go either to EchoTracker, or get the ad sub-channel id added and are built into a
 * TLogEvent. CSV events and raw QoS posts take separate paths. Raw posts run on the shared
 * qosExecutor and cache failed requests for a later retry. Async work runs on new threads, and a
 * proxy catches their exceptions. A server config flag can turn off CSV and async reporting.
 */
package com.beltador.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.echotracker.ETUtils;
import com.beltador.gamelib.exception.IException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TLogReporter;
import com.beltador.gamelib.utils.tlog.TlogUtils;
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;
import com.dalmeto.ad.analytics.common.core.AnalyticsAspect;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.EventType;
import com.dalmeto.android.echotracker.api.params.TrackParams;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TlogSender {
    /**
     * Runs the Retrofit tlog posts from sendToServer. The queue is unbounded, so the pool never
     * grows past its two core threads.
     */
    public static final ThreadPoolExecutor qosExecutor;

    static {
        qosExecutor = new ThreadPoolExecutor(
                2, 2, 20, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new TlogThreadFactory("QOS")
        );
        // Lets both core threads end after 20 idle seconds, so the pool holds no threads between
        // bursts of reports.
        qosExecutor.allowCoreThreadTimeOut(true);
    }

    public static void sendQos(String parameters, String callbackName) {
        sendToServer(parameters, callbackName);
    }
    
    /**
     * Chooses the path by the payload's format field. Only "csv" and "json" are accepted; any
     * other value, null included, sends error -16 with the format text back to the callback.
     */
    public static void reportTlog(final String callbackName, final String json) {
        final EventPayload payload = JSON.parseObject(json, EventPayload.class);
        final String eventName = payload.getName();
        final String format = payload.getFormat();
        if ("csv".equals(format)) {
            // The raw json string is passed on because reportCsvTlog parses it again on its own
            // terms.
            reportCsvTlog(callbackName, json);
        } else if ("json".equals(format)) {
            Object params = payload.getParameters();
            JSONObject parameters = null;
            if (params instanceof String) {
                // OrderedField keeps the caller's key order, so the JSON generator writes fields
                // in the order they were sent.
                parameters = JSON.parseObject((String) params, Feature.OrderedField);
            } else if (params instanceof JSONObject) {
                parameters = (JSONObject) params;
            }
            if (parameters == null) {
                // A parameters value that is missing or of any other type becomes an empty ordered
                // object rather than null.
                parameters = new JSONObject(true);
            }
            TLogEvent.TLogEventBuilder builder = new TLogEvent.TLogEventBuilder(eventName);
            builder.setPartEvent(payload.getPartEvent());
            builder.cache(true).setCacheType(new TlogUtils.QosLoginRequest(payload, callbackName)).setParameter(parameters)
                    .setTlogGenerator(new TlogUtils.JsonTlogGenerator())
                    .setReportQueue(TLogReporter.getInstance())
                    .setReportPolicy(new TlogUtils.TlogPoster(payload))
                    .setReportCallback(new TlogUtils.CallbackSender(callbackName))
                    .create().reportTLog();
        } else {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(-16, "format: " + format));
        }
    }

    /**
     * Validates a JSON event and sends it either to EchoTracker or, through reportChecked, to the
     * tlog pipeline. Each failure ends with an error callback and a return.
     */
    public static void reportJsonTlog(final String callbackName, final String json) {
        final EventPayload payload = JSON.parseObject(json, EventPayload.class);
        payload.setFormat("json");
        if (!"json".equals(payload.getFormat())) {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("format must specified with \"json\", current: \"" + payload.getFormat() + "\""));
            return;
        }
        Object parameters = payload.getParameters();
        JSONObject fields = null;
        if (parameters instanceof String) {
            fields = JSON.parseObject((String) parameters, Feature.OrderedField);
        } else if (parameters instanceof JSONObject) {
            fields = (JSONObject) parameters;
        }
        if (fields == null) {
            fields = new JSONObject(true);
        }
        // Groups the parameter keys case-insensitively to detect duplicates
        Map<String, List<String>> phantomKeys = new LinkedHashMap<>();
        // Example: keys "Level" and "level" both map to "level", so that list holds two entries
        // and the event is rejected before anything is reported.
        for (String key : fields.keySet()) {
            String lower = key.toLowerCase();
            List<String> keyList = phantomKeys.get(lower);
            if (keyList == null) {
                keyList = new ArrayList<>();
                phantomKeys.put(lower, keyList);
            }
            keyList.add(key);
        }
        for (Map.Entry<String, List<String>> entry : phantomKeys.entrySet()) {
            if (entry.getValue().size() > 1) {
                DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("duplicate fields " + entry.getValue() + " in parameters"));
                return;
            }
        }

        // Type 1 events go to EchoTracker when it is enabled, and the tlog pipeline is skipped for
        // them.
        if (payload.getType() == 1 && ETUtils.enableEchoTracker()) {
            TrackParams.Builder builder = new TrackParams.Builder()
                    .setChannel(payload.getApp());
            try {
                String properties = fields.toJSONString();
                // Properties pass through a JSON string because EchoTracker takes an org.json
                // object, not a fastjson one.
                builder.setProperties(new org.json.JSONObject(properties));
                builder.setEventType(payload.getInstant() == 1 ? EventType.INSTANT : EventType.NORMAL);
            } catch (Exception e) {
                // A conversion failure is only logged. The event is still tracked with what the
                // builder already holds, and the callback still reports success.
                PGLog.e("joinJson", e);
            }
            EchoTracker.getInstance().track(payload.getName(), builder.build());
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.success());
            return;
        }

        String adChannelId = AdChannelIdProvider.getId();
        // This is added after the duplicate check, and it overwrites any caller value stored under
        // the same exact key.
        fields.put("adsubchannelid", adChannelId);
        reportChecked(callbackName, payload, fields);
    }

    public static void reportCsvTlog(final String callbackName, final String json) {
        if (isTlogDisabled()) {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("disable send tlog"));
            return;
        }
        // This cast needs the input to be a JSON object; a top-level array or scalar throws
        // ClassCastException here.
        JSONObject jsonObject = (JSONObject) JSON.parse(json);
        String eventName = jsonObject.getString("name");
        JSONObject parameters = null;
        Object params = jsonObject.get("parameters");
        if (params instanceof String) {
            // Unlike the JSON path, key order is not kept here, and parameters stays null when the
            // field is missing.
            parameters = JSON.parseObject((String) params);
        } else if (params instanceof JSONObject) {
            parameters = (JSONObject) params;
        }
        TLogEvent.TLogEventBuilder builder = new TLogEvent.TLogEventBuilder(eventName);
        builder.cache(true).setCacheType(CacheTypes.qosType).setParameter(parameters)
                .setReportCallback(new UnityResultCallback(callbackName));
        // Only this event name gets encrypted log conversion, the extra request header and the
        // custom-login analytics call.
        if ("SDKRouterEventCustom".equals(eventName)) {
            builder.setLogConverter(TlogEncrypt.getLogConverter());
            builder.addHeader(TlogEncrypt.getRequestHeader());
            AnalyticsAspect.loginForCustom(parameters);
        }
        builder.create()
            .reportTLog();
    }

    /**
     * Posts an already serialized parameters string to the configured tlog URL. Every outcome that
     * is not a success caches a RouterRequest2, so the post can be replayed later.
     */
    public static void sendToServer(final String parameters, final String callbackName) {
        if (TextUtils.isEmpty(DALREMEX.getInstance().getTlogUrl())) {
            // 缓存事件
            TLogEvent.cache(CacheTypes.qosType, new RouterRequest2(callbackName, parameters));
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("tlog url not config!"));
            return;
        }
        RetrofitClient.create(TlogApi.class)
            .sendTlog(DALREMEX.getInstance().getTlogUrl(), parameters)
            .subscribeOn(Schedulers.from(qosExecutor))
            .subscribe(new Consumer<BaseSvrResult>() {
                @Override
                public void accept(BaseSvrResult result) {
                    Log.e("Qos", String.format("result:{ret:%s, msg:%s}", result.getRet(), result.getMsg()));
                    // Unity receives the server result whether or not it counts as success; only
                    // the caching step differs.
                    DALREMEX.getInstance().sendCB2Unity(callbackName, Results.toJson(result));
                    if (Results.isSuccess(result)) {
                        // 触发翻之前没有成功汇报的事件
                        TLogEvent.checkCachedLog();
                    } else {
                        // 缓存事件
                        TLogEvent.cache(CacheTypes.qosType, new RouterRequest2(callbackName, parameters));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    TLogEvent.cache(CacheTypes.qosType, new RouterRequest2(callbackName, parameters));
                    DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(throwable));
                }
            });
    }

    /**
     * The disabled check runs on the caller's thread. Parsing and posting run on a new thread,
     * whose exceptions the proxy catches.
     */
    public static void reportAsync(final String callbackName, final String json) {
        if (isTlogDisabled()) {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("disable send tlog"));
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                final JSONObject params = (JSONObject) JSON.parse(json);
                // The "parameters" field is passed on as a string, without being checked or
                // changed.
                sendQos(params.getString("parameters"), callbackName);
            }
        });
    }

    public static void initTlog(Context context) {
        SystemInfo.init(context);
    }

    // 汇报事件
    public static void reportChecked(final String callbackName, final EventPayload payload, final JSONObject parameters) {
        TlogUtils.CallbackSender reportCallback = new TlogUtils.CallbackSender(callbackName);
        final String eventName = payload.getName();
        TLogEvent tLogEvent = new TLogEvent.TLogEventBuilder(eventName)
                .cache(true)
                .setCacheType(new TlogUtils.QosLoginRequest(payload, callbackName))
                .setParameter(parameters)
                .setTlogGenerator(new TlogUtils.PlainTlogGenerator())
                .setReportQueue(TLogReporter.getInstance())
                .setReportPolicy(new TlogUtils.TlogPoster(payload))
                .setReportCallback(reportCallback)
                .create();
        if (tLogEvent instanceof DeviceInfoEvent) {
            Collection<Field> commonFields = TlogUtils.collectAnnotatedFields(tLogEvent);
            // Common field names are lowercased so that the check against caller keys ignores
            // case.
            Collection<String> declaredFields = new LinkedHashSet<>();
            for (Field field : commonFields) {
                declaredFields.add(field.getName().toLowerCase());
            }
            for (String key : parameters.keySet()) {
                // Example: a common field "deviceId" blocks a caller key "DEVICEID", and the whole
                // event is rejected.
                if (declaredFields.contains(key.toLowerCase())) {
                    DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(
                        String.format("parameters contains key \"%s\", already defined in common fields.", key)));
                    return;
                }
            }
            tLogEvent.reportTLog();
        } else {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(
                String.format("table \"%s\" already defined in SDK, report reject", eventName)));
        }
    }

    public static boolean isTlogDisabled() {
        ServerConfig config = DALREMEX.getInstance().getServerConfig();
        // A missing server config counts as enabled, so reports go ahead until a config turns them
        // off.
        return config != null && config.disableQosTlog();
    }

    public static void reportDeviceInfo() {
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = DeviceInfoPayload.buildEventJson();
                    // SortField writes the keys in sorted order, so the same device info always
                    // gives the same JSON text.
                    String json = jsonObject.toString(SerializerFeature.SortField);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", json);
                } catch (Throwable e) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", Results.defaultError(e));
                }
            }
        });
    }

    /**
     * Each call starts a new unpooled thread. The proxy wrapper catches a failing task, so its
     * exception is reported to Unity instead of ending the thread silently.
     */
    public static void runAsync(Runnable runnable) {
        new Thread(RunnableProxyHandler.wrap(runnable)).start();
    }

    /**
     * Reports the init outcome as two cached events. An Integer 0 gives "success" with an empty
     * extra. Any other value, e.g. -3, gives "fail" with -3 as the extra.
     */
    public static void reportLoginEvent(Object eventResult) {
        TLogEvent.newBuilder("QOSLogin")
            .setFieldCheckPolicy(TLogEvent.FieldCheckPolicy.ALWAYS_PASS)
            .setParameter("eventValue6", -1)
            .setParameter("eventResult", eventResult)
            .cache(true)
            .setCacheType(TlogEvent.qosLoginEvent).create().reportTLog();
        TLogEvent.newBuilder("SDKRouterEvent")
            .setParameter("eventResult", (eventResult instanceof Integer && (Integer) eventResult == 0) ?
                "success" : "fail")
            .setParameter("eventValue7", "Init")
            .setParameter("extra", (eventResult instanceof Integer && (Integer) eventResult == 0) ?
                "" : eventResult)
            .cache(true)
            .setCacheType(TlogEvent.sdkRouterEvent).create().reportTLog();
    }

    public static class RunnableProxyHandler implements InvocationHandler {

        public final Runnable task;

        public RunnableProxyHandler(Runnable task) {
            this.task = task;
        }

        /**
         * The proxy implements only Runnable, and every call on it, including toString and
         * hashCode, is forwarded to the wrapped task.
         */
        public static Runnable wrap(Runnable runnable) {
            return (Runnable) Proxy.newProxyInstance(
                    Thread.class.getClassLoader(),
                    new Class<?>[]{Runnable.class},
                    new RunnableProxyHandler(runnable)
            );
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Reflection wraps whatever the task throws in InvocationTargetException, so the
                // real error sits in the cause chain that the loop below walks.
                return method.invoke(task, args);
            } catch (Throwable e) {
                e.printStackTrace();
                // Walks the cause chain until an IException or the root cause is reached
                Throwable error = e;
                while (!(error instanceof IException)) {
                    Throwable cause = error.getCause();
                    if (cause == null) {
                        break;
                    } else {
                        error = cause;
                    }
                }
                if (error instanceof SdkException) {
                    // An SdkException is rethrown from run, where it becomes an uncaught exception
                    // on the worker thread.
                    throw (SdkException) error;
                }
                // Any other failure goes to the fixed join callback name, not to the caller's
                // callback.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/join", BaseResult.error(error.getMessage()).toJson());
                // Returning null works because the only interface method, run, returns void.
                return null;
            }
        }
    }

    public static class UnityResultCallback implements TLogEvent.ReportCallback {
        public final String unityCallbackName;

        public UnityResultCallback(String callbackName) {
            this.unityCallbackName = callbackName;
        }

        @Override
        public void onReported(Result result, Throwable error) {
            // Both a success and a non-null failure result send the result JSON. Only a null
            // result falls back to an error built from the throwable.
            if (Results.isSuccess(result)) {
                DALREMEX.getInstance().sendCB2Unity(unityCallbackName, Results.toJson(result));
            } else if (result != null) {
                DALREMEX.getInstance().sendCB2Unity(unityCallbackName, Results.toJson(result));
            } else {
                DALREMEX.getInstance().sendCB2Unity(unityCallbackName, Results.defaultError(error));
            }
        }
    }
}
