/*
 * Static helpers for the analytics code: a debuggable-build check, a persisted per-prefix list of
 * nids seen before, a strict float read from fastjson objects, and small map helpers used to
 * normalise and validate custom event maps.
 */
package com.dalmeto.ad.analytics.common.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dalmeto.sdk.util.persis.PersistenceKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告统计utils
 */

public class AnalyticsUtils {
    private static final String LOCAL_LOGIN_NID_LIST_SUFFIX = "LOCAL_LOGIN_NID_LIST";
    private static final String SPLIT = ",";

    /**
     * Returns false if the package lookup throws or yields no info.
     */
    public static boolean isDebugMode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                ApplicationInfo ai = pi.applicationInfo;
                return (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
            AnalyticsLog.printStackTrace(e);
        }
        return false;
    }

    /**
     * First-seen check with a side effect: for prefix "applog" the key is
     * "applog_LOCAL_LOGIN_NID_LIST"; a nid not yet stored is appended and saved and false is
     * returned, so a second call with it returns true.
     */
    public static boolean isLocalExistNid(String nid, String prefix) {
        String storageKey = prefix + "_" + LOCAL_LOGIN_NID_LIST_SUFFIX;
        List<String> nidList = getLocalLoginNidList(storageKey);

        if (nidList.contains(nid)) {
            AnalyticsLog.d(prefix + " nid:" + nid + " in localStorage");
            return true;
        } else {
            nidList.add(nid);
            PersistenceKt.findPersistence().putString(storageKey, TextUtils.join(SPLIT, nidList));
            return false;
        }
    }

    private static List<String> getLocalLoginNidList(String storageKey) {
        String localLoginNidList = PersistenceKt.findPersistence().getString(storageKey, "");

        // Copied into an ArrayList because Arrays.asList is fixed-size and isLocalExistNid appends
        // to it; an empty stored string gives an empty list.
        return TextUtils.isEmpty(localLoginNidList) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(localLoginNidList.split(SPLIT)));
    }

    /**
     * 需要事先确保key在jo中存在
     *
     * @param jo        jsonobject
     * @param floatName name
     * @return 浮点数
     */
    public static float getFloat(JSONObject jo, String floatName) throws IllegalArgumentException {
        // A missing key and an explicit null both throw here; other values are converted by
        // getFloatValue.
        Object object = jo.get(floatName);
        if (object == null) {
            throw new IllegalArgumentException(floatName + " value is null");
        } else {
            return jo.getFloatValue(floatName);
        }
    }

    public static String assignTo0StrIfNull(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    /**
     * Only presence is checked: a key mapped to null passes, and a null map returns without
     * throwing.
     */
    public static void requireKeyNonNull(Map<String, Object> temp, String key) {
        if (temp == null) return;
        if (!temp.containsKey(key)) {
            throw new IllegalArgumentException(key + " value is null");
        }
    }

    /**
     * Keys that differ only in case collapse to one entry, and which value survives depends on the
     * source map's iteration order.
     */
    public static Map<String, Object> convertKeyToLowerCase(Map<String, Object> eventValue) {
        Map<String, Object> result = new HashMap<>();
        Iterator<String> iterator = eventValue.keySet().iterator();
        Object obj;
        while (iterator.hasNext()) {
            String key = iterator.next();
            obj = eventValue.get(key);
            result.put(key.toLowerCase(), obj);
        }
        return result;
    }
}
