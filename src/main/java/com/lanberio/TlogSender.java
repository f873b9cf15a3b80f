/*
 * Takes JSON request strings from the game side, checks them, and either turns them into TLogEvent
 * reports or posts them raw to the configured tlog URL. Each request is answered through
 * DALREMEX.sendCB2Unity under the caller's callback name. dispatchTlog chooses the route by
 * format: "csv" goes to reportNamedTlog, "json" goes to a builder with DefaultTlogGenerator, and
 * reportJsonTlog adds key checks before EchoTracker or reportChecked. The raw path runs
 * sendTlogAsync, then sendTlogRequest, then sendTlogToServer, where a failure caches the payload
 * and a success retries the cached logs. A server config flag can turn the raw and named paths
 * off.
 */
package com.lanberio;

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
import com.beltador.gamelib.utils.tlog.secure.TlogEncrypt;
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
     * Two fixed threads with a 20-second keep-alive and an unbounded queue, so extra requests wait
     * instead of being rejected.
     */
    public static final ThreadPoolExecutor qosExecutor = new ThreadPoolExecutor(2, 2, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new QosThreadFactory("QOS"));

    static {
        // Lets the core threads time out as well, so the pool holds no threads after 20 seconds
        // idle.
        qosExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Posts params unchanged to the tlog URL. Every outcome answers callbackName, and any outcome
     * except success stores the payload as a CachedLogEntry.
     */
    public static void sendTlogToServer(String params, final String callbackName) {
        // With no URL configured, the payload is cached before the error callback, so it can still
        // be sent later.
        if (TextUtils.isEmpty(DALREMEX.getInstance().getTlogUrl())) {
            TLogEvent.cache(CacheType.TLOG, new CachedLogEntry(callbackName, params));
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("tlog url not config!"));
            return;
        }
        // The HTTP call is subscribed on qosExecutor, the only place in this file that uses the
        // pool.
        RetrofitClient.create(TlogApi.class)
                .sendTlog(DALREMEX.getInstance().getTlogUrl(), params)
                .subscribeOn(Schedulers.from(qosExecutor))
                .subscribe(new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) {
                        Log.e("Qos", String.format("result:{ret:%s, msg:%s}", baseSvrResult.getRet(), baseSvrResult.getMsg()));
                        DALREMEX.getInstance().sendCB2Unity(callbackName, Results.toJson(baseSvrResult));
                        // A success also calls checkCachedLog so earlier cached entries are
                        // retried. A server reply that is not a success caches this payload again.
                        if (Results.isSuccess(baseSvrResult)) TLogEvent.checkCachedLog();
                        else TLogEvent.cache(CacheType.TLOG, new CachedLogEntry(callbackName, params));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // Transport failures follow the same caching as server errors, and the
                        // callback gets the throwable.
                        TLogEvent.cache(CacheType.TLOG, new CachedLogEntry(callbackName, params));
                        DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(error));
                    }
                });
    }

    /**
     * The disabled check runs on the caller's thread, so a disabled request never starts a thread.
     */
    public static void sendTlogAsync(final String callbackName, final String params) {
        if (isTlogDisabled()) {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("disable send tlog"));
            return;
        }
        runInQosThread(new Runnable() {
            @Override
            public void run() {
                // params must be a JSON object: an array fails the cast, and the thrown exception
                // is caught by SafeRunnableProxy and reported on the join callback, not on
                // callbackName.
                JSONObject json = (JSONObject) JSON.parse(params);
                sendTlogRequest(json.getString("parameters"), callbackName);
            }
        });
    }

    public static void sendTlogRequest(String params, final String callbackName) {
        sendTlogToServer(params, callbackName);
    }

    /**
     * Only passes the context to DeviceUtils.init; nothing else is set up here.
     */
    public static void initTlog(Context context) {
        DeviceUtils.init(context);
    }

    public static void fetchDeviceInfo() {
        runInQosThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // SortField writes the keys in sorted order. Any Throwable is caught here, so
                    // failures answer the getdeviceinfo callback rather than the proxy's join
                    // callback.
                    String info = DeviceInfo.buildDeviceInfo().toString(SerializerFeature.SortField);
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", info);
                } catch (Throwable e) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", Results.defaultError(e));
                }
            }
        });
    }

    /**
     * Builds the event from the table name, rejects it unless it is a DeviceInfoReport, then
     * rejects parameters whose names clash with its common fields ignoring case. Nothing is
     * reported unless both checks pass.
     */
    public static void reportChecked(String callbackName, AppParams params, JSONObject json) {
        TlogSupport.UnitySendCallback callback = new TlogSupport.UnitySendCallback(callbackName);

        String pt = params.getTable();
        TLogEvent event = new TLogEvent.Builder(pt)
                .cache(true)
                .setCacheType(new TlogSupport.QosLoginTask(params, callbackName))
                .setParameter(json)
                .setTlogGenerator(new TlogSupport.PlainTLogGenerator())
                .setReportQueue(TLogReportQueue.getInstance())
                .setReportPolicy(new TlogSupport.ParamsReportPolicy(params))
                .setReportCallback(callback)
                .create();

        // only tables not predefined by the SDK are built as a DeviceInfoReport
        if (! (event instanceof DeviceInfoReport)) {
            String message = String.format("table \"%s\" already defined in SDK, report reject", pt);
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(message));
            return;
        }

        // Lowercased names of the common fields. For example, a parameter "DeviceId" becomes
        // "deviceid", matches field deviceID, and the report is refused.
        Collection<Field> fields = TlogSupport.getAnnotatedFields(event);
        Collection<String> keys = new LinkedHashSet<>();
        for (Field field : fields) {
            keys.add(field.getName().toLowerCase());
        }
        for (String key : json.keySet()) {
            if (keys.contains(key.toLowerCase())) {
                String message = String.format("parameters contains key \"%s\", already defined in common fields.", key);
                DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(message));
                return;
            }
        }

        event.reportTLog();
    }

    public static void reportJsonTlog(String callbackName, String params) {
        AppParams p = JSON.parseObject(params, AppParams.class);
        p.setFormat("json");

        if (!"json".equals(p.getFormat())) {
            String message = "format must specified with \"json\", current: \"" + p.getFormat() + "\"";
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(message));
            return;
        }

        // A string is parsed with OrderedField to keep the caller's key order. Null or any other
        // type becomes an empty ordered JSONObject.
        Object pObj = p.getParameters();
        JSONObject paramsJson = null;
        if (pObj instanceof String) paramsJson = JSON.parseObject((String) pObj, Feature.OrderedField);
        else if (pObj instanceof JSONObject) paramsJson = (JSONObject) pObj;
        if (paramsJson == null) paramsJson = new JSONObject(true);

        // keys that differ only in case are rejected
        Map<String, List<String>> group = new LinkedHashMap<>();
        for (String key : paramsJson.keySet()) {
            String lKey = key.toLowerCase();
            List<String> list = group.get(lKey);
            if (list == null) {
                list = new ArrayList<>();
                group.put(lKey, list);
            }
            list.add(key);
        }
        // For example, {"Level":1,"level":2} groups both keys under "level", and the request fails
        // with "duplicate fields [Level, level] in parameters".
        for (Map.Entry<String, List<String>> entry : group.entrySet()) {
            if (entry.getValue().size() > 1) {
                String message = "duplicate fields " + entry.getValue() + " in parameters";
                DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(message));
                return;
            }
        }

        // reportType 1 goes to EchoTracker only when it is enabled, and eventType 1 maps to
        // INSTANT while any other value maps to NORMAL. Otherwise the request falls through to
        // reportChecked.
        if (p.getReportType() == 1 && ETUtils.enableEchoTracker()) {
            TrackParams.Builder builder = new TrackParams.Builder().setChannel(p.getChannel());
            try {
                org.json.JSONObject jsonObj = new org.json.JSONObject(paramsJson.toJSONString());
                builder.setProperties(jsonObj);
                builder.setEventType(p.getEventType() == 1 ? EventType.INSTANT : EventType.NORMAL);
            } catch (Exception e) {
                // If the JSON conversion fails, the error is only logged, and tracking still runs
                // with whatever the builder holds.
                PGLog.e("joinJson", e);
            }
            EchoTracker.getInstance().track(p.getTable(), builder.build());
            // Success is sent as soon as track() is called; this code has no tracking outcome to
            // report.
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.success());
        } else {
            reportChecked(callbackName, p, paramsJson);
        }
    }

    /**
     * A missing server config counts as enabled.
     */
    public static boolean isTlogDisabled() {
        ServerConfig config = DALREMEX.getInstance().getServerConfig();
        return config != null && config.disableQosTlog();
    }

    /**
     * Reads the table from "name", not "table". A string "parameters" is parsed without
     * OrderedField, and any other type leaves json null for the builder.
     */
    public static void reportNamedTlog(String callbackName, String params) {
        if (isTlogDisabled()) {
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError("disable send tlog"));
            return;
        }
        JSONObject request = (JSONObject) JSON.parse(params);
        String table = request.getString("name");
        Object pObj = request.get("parameters");
        JSONObject json = null;
        if (pObj instanceof String) json = JSON.parseObject((String) pObj);
        else if (pObj instanceof JSONObject) json = (JSONObject) pObj;

        TLogEvent.Builder builder = new TLogEvent.Builder(table)
                .cache(true)
                .setCacheType(CacheType.TLOG)
                .setParameter(json)
                .setReportCallback(new UnityCallback(callbackName));
        if ("SDKRouterEventCustom".equals(table)) { // applies and only applies to SDKRouterEventCustom
            builder.setLogConverter(TlogEncrypt.getLogConverter());
            builder.addHeader(TlogEncrypt.getRequestHeader());
        }
        builder.create().reportTLog();
    }

    /**
     * Sends the result JSON whenever a result exists, successful or not, and builds an error from
     * the throwable only when the result is null.
     */
    public static class UnityCallback implements TLogEvent.ReportCallback {
        public final String callbackName;

        public UnityCallback(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void onResult(Result result, Throwable error) {
            if (Results.isSuccess(result)) {
                DALREMEX.getInstance().sendCB2Unity(callbackName, Results.toJson(result));
            } else {
                if (result != null)
                    DALREMEX.getInstance().sendCB2Unity(callbackName, Results.toJson(result));
                else DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(error));
            }
        }
    }

    /**
     * params is parsed as AppParams here. The csv branch then passes the raw string to
     * reportNamedTlog, which parses it again and reads "name" instead of the table.
     */
    public static void dispatchTlog(final String callbackName, final String params) {
        AppParams p = JSON.parseObject(params, AppParams.class);
        String table = p.getTable();
        String format = p.getFormat();
        if ("csv".equals(format)) {
            reportNamedTlog(callbackName, params);
            return;
        }
        if ("json".equals(format)) {
            Object pObj = p.getParameters();
            JSONObject paramsJson = null;
            if (pObj instanceof String) paramsJson = JSON.parseObject((String) pObj, Feature.OrderedField);
            else if (pObj instanceof JSONObject) paramsJson = (JSONObject) pObj;
            if (paramsJson == null) paramsJson = new JSONObject(true);
            // Unlike reportChecked, this path sets the part event, uses DefaultTlogGenerator, and
            // does no case or common-field checks on the parameters.
            new TLogEvent.Builder(table)
                    .setPartEvent(p.getPartEvent())
                    .cache(true)
                    .setCacheType(new TlogSupport.QosLoginTask(p, callbackName))
                    .setParameter(paramsJson)
                    .setTlogGenerator(new DefaultTlogGenerator())
                    .setReportQueue(TLogReportQueue.getInstance())
                    .setReportPolicy(new TlogSupport.ParamsReportPolicy(p))
                    .setReportCallback(new TlogSupport.UnitySendCallback(callbackName))
                    .create()
                    .reportTLog();
        } else {
            // Any format other than "csv" or "json" gets error -16, e.g. "xml" gives "format: xml"
            // and a missing format gives "format: null".
            String message = "format: " + format;
            DALREMEX.getInstance().sendCB2Unity(callbackName, Results.defaultError(-16, message));
        }
    }

    /**
     * Starts a new thread for each command, wrapped so that exceptions are handled by
     * SafeRunnableProxy.
     */
    public static void runInQosThread(Runnable command) {
        new Thread(SafeRunnableProxy.wrap(command)).start();
    }

    /**
     * Dynamic-proxy handler behind a Runnable. Every call on the proxy, including run(), is
     * forwarded to the target through reflection.
     */
    public static class SafeRunnableProxy implements InvocationHandler {

        public final Runnable target;

        public SafeRunnableProxy(Runnable target) {
            this.target = target;
        }

        public static Runnable wrap(Runnable target) {
            return (Runnable) Proxy.newProxyInstance(
                    Thread.class.getClassLoader(),
                    new Class[]{Runnable.class},
                    new SafeRunnableProxy(target)
            );
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // Method.invoke wraps exceptions from the target in InvocationTargetException,
                // which is why the cause chain is walked below.
                return method.invoke(target, args);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // walk the cause chain until an IException is found
                Throwable e = throwable;
                // The loop stops at the first IException in the chain, or else at the deepest
                // cause.
                while (! (e instanceof IException)) {
                    Throwable cause = e.getCause();
                    if (cause == null) break;
                    e = cause;
                }
                // An SdkException is rethrown and leaves run() on the worker thread.
                if (e instanceof SdkException) throw (SdkException) e;
                String errorMessage = e.getMessage();
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/tlog/join", BaseResult.error(errorMessage).toJson());
            }
            return null;
        }
    }

    /**
     * Sends two cached events. QOSLogin accepts any field and carries the raw authResult with
     * eventValue6 set to -1. SDKRouterEvent reports "success" only for an Integer 0: for example,
     * 0 gives "success" with extra "", while 5 or "timeout" gives "fail" with the value copied
     * into extra.
     */
    public static void reportLoginEvent(Object authResult) {
        TLogEvent.newBuilder("QOSLogin")
                .setFieldCheckPolicy(TLogEvent.FieldCheckPolicy.ALLOW_ALL)
                .setParameter("eventValue6", Integer.valueOf(-1))
                .setParameter("eventResult", authResult)
                .cache(true)
                .setCacheType(CacheTypeHolder.QOS_LOGIN)
                .create()
                .reportTLog();
        TLogEvent.newBuilder("SDKRouterEvent")
                .setParameter("eventResult", (authResult instanceof Integer && (Integer) authResult == 0 ? "success" : "fail"))
                .setParameter("eventValue7", "Init")
                .setParameter("extra", (authResult instanceof Integer && (Integer) authResult == 0 ? "" : authResult))
                .cache(true).setCacheType(CacheTypeHolder.ROUTER_EVENT)
                .create()
                .reportTLog();
    }
}
