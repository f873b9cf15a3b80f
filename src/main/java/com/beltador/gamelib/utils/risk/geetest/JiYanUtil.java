/*
 * Copies account, nid and phone values into a JiYanObservable.Builder, taking them either from an
 * outgoing request's parameters or from a JSON request body. This only happens when the
 * GT3GeetestUtils class can be loaded; otherwise each setter returns the builder untouched. Both
 * overloads return the same builder they receive, so calls can be chained.
 */
package com.beltador.gamelib.utils.risk.geetest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.tracking.ParamInterceptor;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class JiYanUtil {

    /**
     * Probes the classpath by class name, and a missing class is printed and reported as false.
     * The result is not cached, so each call repeats the lookup.
     */
    public static boolean hasGeetestEnv() {
        try {
            Class.forName("com.geetest.sdk.GT3GeetestUtils");
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println(e);
        }
        return false;
    }

    public static JiYanObservable.Builder setParameters(final JiYanObservable.Builder builder, final Request request) {
        if (!hasGeetestEnv()) {
            return builder;
        }
        final Map<String, List<String>> params = ParamInterceptor.collectParams(request);
        for (final String key : params.keySet()) {
            final List<String> values = params.get(key);
            if (values == null || values.isEmpty()) {
                continue;
            }
            // Only the first value of a repeated parameter is used. Keys match case-insensitively,
            // so "Email" and "email" both set the account, and when both account and email are
            // present, whichever is iterated last wins.
            final String value = values.get(0);
            if (value == null) {
                continue;
            }

            switch (key.toLowerCase()) {
                case "account":
                case "email":
                    builder.setAccount(value);
                    break;
                case "nid":
                    builder.setNid(value);
                    break;
                case "phone":
                    builder.setPhone(value);
                    break;
            }
        }

        return builder;
    }

    public static JiYanObservable.Builder setParameters(final JiYanObservable.Builder builder, final String reqData) {
        if (!hasGeetestEnv()) {
            return builder;
        }
        // Any non-null JSON value is stringified, so the number 123 becomes "123". Keys other than
        // the four matched ones are ignored.
        JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(reqData);
        for (final String key : jsonObject.keySet()) {
            Object value = jsonObject.get(key);
            if (null == value) {
                continue;
            }
            switch (key.toLowerCase()) {
                case "account":
                    builder.setAccount(value.toString());
                    break;
                case "nid":
                    builder.setNid(value.toString());
                    break;
                case "phone":
                    builder.setPhone(value.toString());
                    break;
                case "email":
                    builder.setAccount(value.toString());
                    break;
            }
        }

        return builder;
    }
}
