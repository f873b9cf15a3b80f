/*
 * Hooks the legacy page router without ever intercepting it. After a result for the game-init
 * route, it collects raw environment signals and sends them as one tracking event.
 */
package com.dalmeto.sdk.echotracker.biz.paper;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.router.RouterInterceptor;
import com.dalmeto.android.echotracker.api.EchoTracker;
import com.dalmeto.android.echotracker.api.params.TrackParams;
import com.dalmeto.android.echotracker.emulator.collector.RawSignalCollector;
import com.dalmeto.sdk.util.Apps;

import java.util.Map;

import org.json.JSONObject;

/**
 * 作用：旧式page-router的处理入口
 */
public class TrackerBizLegacyRouter implements RouterInterceptor {

    @Override
    public boolean interceptOnEnter(String content, String caller) {
        return false;
    }

    @Override
    public boolean interceptOnResult(String content, String result) {
        try {
            // Only this exact route string triggers the report. Any failure in collecting or
            // tracking is swallowed so routing proceeds, and false is returned either way.
            if ("papersdk://api/game/init".equals(content)) {
                reportEmulatorDetect();
            }
        } catch (Throwable th) {
        }
        return false;
    }

    private void reportEmulatorDetect() {
        Map<String, Map<String, String>> results = RawSignalCollector.collect(Apps.getApplication());
        if (results == null || results.isEmpty()) {
            return;
        }

        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Map<String, String>> entry : results.entrySet()) {
            try {
                // Each inner map becomes a JSON string under its group key, so the event
                // properties are flat strings. An entry that fails to serialize is left out rather
                // than aborting the whole report.
                obj.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
            } catch (Exception ex) {
            }
        }
        TrackParams params = new TrackParams.Builder().setProperties(obj).build();
        EchoTracker.getInstance().track("sdk_emulator_report_event", params);
    }
}
