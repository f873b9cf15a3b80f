/*
 * Routes analytics events to one of two sinks, chosen on each call by ETUtils.enableEchoTracker();
 * events arrive as a JSON string, a Map or an org.json object. When that switch is off, the
 * properties gain legacy fields and are packed into an EventPayload. That payload is serialized
 * with fastjson and sent through PCRouter to the internal tlog route. Otherwise the properties go
 * to the EchoTracker SDK as TrackParams. The string and Map overloads both funnel into the
 * JSONObject overload.
 */
package com.beltador.gamelib.echotracker;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.DALREMEX;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.params.TrackParams;
import com.dalmeto.android.echotracker.util.AppUtils;
import com.dalmeto.android.echotracker.util.SystemUtils;
import com.beltador.tracking.EventPayload;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据统计工具类
 * 基于EchoTracker重新封装通用参数
 */
public class DataTracker {

    /**
     * 补充旧版模式的一些属性
     */
    private static void supplementLegacyProperties(JSONObject properties) {
        try {


            // Each call stamps fresh values, so a repeat of the same event still gets a new uuid
            // and new times. put() overwrites any keys of the same name that the caller passed.
            properties.put("uuid", UUID.randomUUID().toString());
            properties.put("appName", AppUtils.getAppName(DALREMEX.getInstance().getApplication()));
            properties.put("dtEventTime", SystemUtils.currentTime());
            properties.put("eventTimeStamp", SystemUtils.getUtcTimeMillis());
            properties.put("flushTime", SystemUtils.getUtcTimeMillis());
        } catch (Throwable t) {
            PGLog.e("supplementLegacyProperties", t);
        }
    }

    public static void track(String eventName, String data) {
        try {
            // Malformed JSON is logged and the event is dropped, not sent.
            JSONObject obj = new JSONObject(data);
            track(eventName, obj);
        } catch (JSONException e) {
            PGLog.e("track", e);
        }
    }

    public static void track(String eventName, Map<String, Object> data) {
        track(eventName, (JSONObject) JSONObject.wrap(data));
    }

    public static void track(String eventName, JSONObject data) {
        // Null properties become an empty object, so both paths still send the event name.
        if (data == null) {
            data = new JSONObject();
        }
        if (!ETUtils.enableEchoTracker()) {
            // The legacy fields are written into the caller's own JSONObject, so that object is
            // changed after the call.
            supplementLegacyProperties(data);
            EventPayload rawEv = new EventPayload();
            rawEv.setName(eventName);
            rawEv.setPartEvent(eventName);
            rawEv.setFormat("json");
            rawEv.setParameters(data.toString());
            PCRouter.router("papersdk://internal/tlog", JSON.toJSONString(rawEv));
            return;
        }
        // 新版，基于EchoTracker SDK
        TrackParams.Builder builder = new TrackParams.Builder()
                .setProperties(data);
        EchoTracker.getInstance().track(eventName, builder.build());
    }
}
