/*
 * Maps channel keys to fully qualified plugin class names in a static table filled once at class
 * load, and hands those class names to the aggregator, which loads each one by reflection.
 */
package com.dalmeto.ad.analytics.common.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 各渠道插件的注册表
 */
public class AdAnalyticsRegistry {
    private static final Map<String, String> sRegistry = new HashMap<>();

    static {
        sRegistry.put("paper", "com.dalmeto.ad.analytics.paper.PaperAnalytics");
        sRegistry.put("douyin", "com.dalmeto.ad.analytics.douyin.DouyinAnalytics");
        sRegistry.put("applog", "com.dalmeto.ad.analytics.applog.AppLogAnalytics");
        sRegistry.put("appsflyer", "com.dalmeto.ad.analytics.appsflyer.AppsFlyerAnalytics");
        sRegistry.put("facebook", "com.dalmeto.ad.analytics.facebook.FacebookAnalytics");
        sRegistry.put("firebase", "com.dalmeto.ad.analytics.firebase.FirebaseAnalytics");
        sRegistry.put("tencent", "com.dalmeto.ad.analytics.tencent.TencentAnalytics");
        sRegistry.put("baidu", "com.dalmeto.ad.analytics.baidu.BaiduAnalytics");
        sRegistry.put("douyinmkt", "com.dalmeto.sdk.analytics.douyin.DouyinMktAnalytics");
        sRegistry.put("tencent-paper", "com.dalmeto.sdk.ad.tencent.TencentPaperAnalytics");
    }

    /**
     * Returns the map's values only, without keys; HashMap gives no fixed iteration order, so
     * plugins load in an unspecified order.
     */
    public static Collection<String> getPlugins() {
        return sRegistry.values();
    }
}
