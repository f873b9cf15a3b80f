/*
 * Loads a JSON asset once at construction and answers isConfigured by evaluating the key against
 * that parsed tree through CheckKeyUtil.evaluateJsonValue, where a non-null value means
 * configured.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil;

import java.io.IOException;
import java.io.InputStream;

public class JsonConfigurable extends AssetConfigurable {

    public static final String SPLIT = "\\.";
    public final JSON json;

    public JsonConfigurable(Context context, String path) {
        super(path);
        JSON tmp;
        try {
            try (InputStream in = open(context)) {
                // The asset is first parsed as an object.
                tmp = JSON.parseObject(in, JSONObject.class);
            } catch (JSONException jsonException) {
                // not an object, fall back to an array
                try (InputStream in = open(context)) {
                    // On JSONException the asset is reopened, because the first stream is already
                    // consumed and closed, and parsed as an array; a JSONException from this retry
                    // is not caught and leaves the constructor.
                    tmp = JSON.parseObject(in, JSONArray.class);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset leaves an empty object, so lookups run against it rather than
            // the constructor failing.
            tmp = new JSONObject();
        }
        this.json = tmp;
    }

    @Override
    public boolean isConfigured(String key) {
        return CheckKeyUtil.evaluateJsonValue(json, key) != null;
    }
}
