/*
 * Static entry points turn an AdEvent and optional extra data into one info string and forward it
 * to the IAdEventReport service registered with XServiceManager. The JSONObject and Map overloads
 * serialize their argument to JSON text, and every overload ends in report(AdEvent, String).
 */
package com.dalmeto.ad.analytics.common.track;

import com.alibaba.fastjson.JSON;
import com.dalmeto.ad.analytics.common.core.util.AnalyticsLog;
import com.dalmeto.ad.analytics.common.track.api.IAdEventReport;
import com.dalmeto.sdk.core.XServiceManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 广告事件上报类
 */
public class AdEventReporter {

    public static void report(AdEvent event) {
        report(event, "");
    }

    /**
     * A null JSONObject becomes "", but an empty one is sent as "{}", because only null is checked
     * here.
     */
    public static void report(AdEvent event, JSONObject info) {
        String infoStr = "";
        if (info != null) {
            infoStr = info.toString();
        }
        report(event, infoStr);
    }

    public static void report(AdEvent event, Map<String, Object> info) {
        String infoStr = "";
        // Null and empty maps both send "", so an empty map never reaches the receiver as "{}".
        if (info != null && !info.isEmpty()) {
            infoStr = JSON.toJSONString(info);
        }
        report(event, infoStr);
    }

    /**
     * The service is looked up on every call; if none is registered, the event is dropped and only
     * an error is logged, with nothing thrown to the caller.
     */
    public static void report(AdEvent event, String info) {
        IAdEventReport report = XServiceManager.getServiceOrNull(IAdEventReport.class);
        if (report != null) {
            report.report(event.getEventName(), event.getSeqId(), info);
        } else {
            AnalyticsLog.e(IAdEventReport.class.getName() + " did not implement");
        }
    }
}
