/*
 * Helpers for JSON property objects: emptiness checks, null defaults, a merge where the
 * destination's keys win, an override merge where new values replace old ones regardless of key
 * case, and normalisation that strips line breaks and lower-cases keys. In the loops, an exception
 * on one key is logged and that key is skipped, so the remaining keys are still processed.
 */
package com.dalmeto.android.echotracker.util;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtils {
    public static boolean isEmpty(JSONObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    public static JSONObject complianceProcessing(JSONObject properties) {
        // A null input becomes a new empty object; otherwise PropertyUtils changes the object in
        // place and the same instance is returned.
        if (properties == null) {
            properties = new JSONObject();
        } else {
            PropertyUtils.complianceProcessing(properties);
        }
        return properties;
    }

    /**
     * 将src中key-value，逐一merge到dest中，遇到重复的key跳过
     */
    public static void mergeJSONObject(final JSONObject src, JSONObject dest) {
        if (dest == null || src == null) {
            return;
        }

        Iterator<String> iterator = src.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                // Keys already in dest keep their value; e.g. src {a:1,b:2} merged into dest {a:9}
                // leaves dest as {a:9,b:2}.
                if (!dest.has(key)) {
                    dest.put(key, src.opt(key));
                }

            } catch (Exception e) {
                ETLog.printStackTrace(e);
            }
        }
    }

    /**
     * 以“update”（set方案带来的形参目标val）为优先从“old”（操作宿主）中找出被覆盖的值和key一并移出
     */
    public static JSONObject mergeProperties(JSONObject update, JSONObject old) {
        if (update == null) {
            update = new JSONObject();
        }
        if (old == null) {
            return update;
        }

        try {
            Iterator<String> updateIterator = update.keys();
            while (updateIterator.hasNext()) {
                String key = updateIterator.next();

                // For each update key, every old key equal to it ignoring case is removed, so the
                // merge below copies the update value in; e.g. update {Name:"x"} with old
                // {name:"y",age:3} gives {age:3,Name:"x"}.
                Iterator<String> oldIterator = old.keys();
                while (oldIterator.hasNext()) {
                    String oldKey = oldIterator.next();
                    // An empty update key matches nothing, so an old empty key survives and,
                    // because mergeJSONObject skips existing keys, keeps its old value.
                    if (!TextUtils.isEmpty(key) && key.equalsIgnoreCase(oldKey)) {
                        oldIterator.remove();
                    }
                }

            }

            JSONUtils.mergeJSONObject(update, old);
        } catch (Exception e) {
            ETLog.printStackTrace(e);
        }
        // The old object itself is modified and returned; when old is null, the update (or a new
        // empty object) is returned instead.
        return old;
    }

    /**
     * JSONObject类型的配置数据，key全部转小写
     */
    public static JSONObject transform(JSONObject value) {
        JSONObject newProperties = new JSONObject();
        if(isEmpty(value)) {
            return newProperties;
        }

        // 属性名和字符串属性值去除回车换行
        Iterator<String> iterator = value.keys();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                Object v = value.opt(key);
                // 属性转小写
                String newKey = StringUtils.toLowerCase(filter(key));
                if (v instanceof String) {
                    newProperties.put(newKey, filter((String) v));
                } else {
                    newProperties.put(newKey, v);
                }
            } catch (Exception e) {
                ETLog.printStackTrace(e);
            }
        }
        return newProperties;
    }

    /**
     * 去除所有回车换行符
     *
     * @param str {@link String}
     * @return {@link String}
     */
    private static String filter(String str) {
        // Removes every \n and \r anywhere in the string, not only at its ends.
        return str.replaceAll("[\n\r]", "");
    }
}
