package com.beltador.oversea.impl.analyse;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkResult;
import com.beltador.eki_library.log.PGLog;

import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer attribution and events. The deep link AppsFlyer finds at start-up is kept for
 * papersdk://api/track/appsflyer/deeplink (read by reflection).
 */
public class AppsFlyerAnalyse {
    private static boolean sStarted;
    private static volatile String sDeeplinkData = "";

    public static void initSDK(Application application, String devKey) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.subscribeForDeepLink(result -> {
            PGLog.d("appsflyer deeplink: " + result.getStatus());
            if (result.getStatus() == DeepLinkResult.Status.FOUND && result.getDeepLink() != null) {
                sDeeplinkData = result.getDeepLink().getClickEvent().toString();
            }
        });
        appsFlyer.init(devKey, null, application);
        appsFlyer.start(application);
        sStarted = true;
    }

    /**
     * Dropped while AppsFlyer is not started.
     */
    public static void trackEvent(Context context, String eventName, String properties) {
        if (!sStarted) {
            return;
        }
        Map<String, Object> values = properties == null || properties.isEmpty()
                ? new HashMap<>() : JSON.parseObject(properties);
        AppsFlyerLib.getInstance().logEvent(context, eventName, values);
    }

    /**
     * @return the click event JSON of the deep link, or "" when none was found
     */
    public static String getDeeplinkData() {
        return sDeeplinkData;
    }
}
