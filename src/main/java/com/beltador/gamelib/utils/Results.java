/*
 * Builds, reads and serialises Result objects using a ret code where 0 means success and -1 means
 * a generic failure. Most overloads reduce to assign, which writes ret and msg into a caller's
 * result or into a new BaseResult. The read helpers accept null and treat it as a failure. toJson
 * turns a result into a fastjson object and can append extra key/value pairs before producing the
 * string.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Results {

    private static final int SUCCESS = 0;
    private static final int FAILED = -1;

    /**
     * Returns the same instance it was given, which lets calls be chained. A null result is passed
     * back unchanged and nothing is written.
     */
    public static <T extends Result> T assign(T result, int ret, String msg) {
        if (result != null) {
            result.setRet(ret);
            result.setMsg(msg);
        }
        return result;
    }

    /**
     * Copies only ret and msg into a new BaseResult, so any other fields of the given result are
     * left out of the JSON.
     */
    public static String basicJson(Result result) {
        return toJson(assign(new BaseResult(), result));
    }

    public static BaseResult defaultError(String msg) {
        return defaultError(FAILED, msg);
    }

    public static <T extends Result> T error(T result, String msg) {
        return assign(result, FAILED, msg);
    }

    public static String getMsg(Result result) {
        if (result == null) return null;
        return result.getMsg();
    }

    public static int getRet(Result result) {
        // A null result reads as FAILED. For that reason defaultError(null) produces ret -1 and
        // msg null.
        if (result == null) return FAILED;
        return result.getRet();
    }

    public static boolean hasSameCode(Result result, int ret) {
        return result != null && result.getRet() == ret;
    }

    /**
     * Because isSuccess is false for null, a null result counts as an error.
     */
    public static boolean isError(Result result) {
        return !isSuccess(result);
    }

    public static boolean isSuccess(Result result) {
        return result != null && result.getRet() == SUCCESS;
    }

    public static <T extends Result> T success(T result, String msg) {
        return assign(result, SUCCESS, msg);
    }

    /**
     * attrs are read as key/value pairs, and len rounds their count down to an even number. With
     * five attrs, len is 4, so pairs (0,1) and (2,3) are added and attrs[4] is ignored. A key that
     * is not a String throws SdkException with its index.
     */
    public static String toJson(Result result, Object... attrs) {
        JSONObject json = (JSONObject) JSON.toJSON(result);
        if (attrs != null && attrs.length > 0) {
            int len = attrs.length >>> 1 << 1;
            for (int i = 0; i < len; i += 2) {
                Object key = attrs[i];
                if (!(key instanceof String)) {
                    throw new SdkException("parameters at %d(%s) isn't type of String", i, key);
                }
                json.put((String) key, attrs[i + 1]);
            }
        }
        return json.toJSONString();
    }

    public static BaseResult defaultError(Throwable throwable) {
        return defaultError(throwable.getMessage());
    }

    public static BaseResult error(int ret, String msg) {
        return defaultError(ret, msg);
    }

    public static <T extends Result> T success(T result) {
        return assign(result, SUCCESS, "");
    }

    public static <T extends Result> T assign(T result, Result other) {
        if (result != null) {
            result.setRet(getRet(other));
            result.setMsg(getMsg(other));
        }
        return result;
    }

    public static BaseResult defaultError(int ret, String msg) {
        return error(new BaseResult(), ret, msg);
    }

    public static <T extends Result> T error(T result, Throwable throwable) {
        // throwable.getMessage() can be null, and in that case the result's msg is set to null.
        return assign(result, FAILED, throwable.getMessage());
    }

    public static BaseResult success(String msg) {
        return assign(new BaseResult(), SUCCESS, msg);
    }

    public static BaseResult defaultError(Result result) {
        return error(new BaseResult(), getRet(result), getMsg(result));
    }

    public static <T extends Result> T error(T result, int ret, String msg) {
        return assign(result, ret, msg);
    }

    public static BaseResult success() {
        return assign(new BaseResult(), SUCCESS, "success");
    }

    public static BaseResult defaultError(Result result, String prefix) {
        // Concatenation turns a null message into the text "null". A null result with prefix
        // "login" therefore gives ret -1 and msg "login: null".
        return error(new BaseResult(), getRet(result), prefix + ": " + getMsg(result));
    }

    public static String toJson(int ret, String msg, Object... attrs) {
        return toJson(assign(new BaseResult(), ret, msg), attrs);
    }

}
