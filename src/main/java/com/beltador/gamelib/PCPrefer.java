/*
 * Reads and writes settings as key-value pairs in one preferences file, which getPrefer looks up
 * again on every call. Typed getters return the caller's default when a key is absent, and setters
 * write with apply. saveClientConfig stores the client configuration as a JSON string under
 * CLIENT_CONFIG, and getClientConfig parses it back; on both sides null means no stored config.
 * The public static string fields at the end hold the key names.
 */
package com.beltador.gamelib;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.model.bean.ConfigResult;

/**
 * Static wrapper over one private SharedPreferences file named after the package plus "_prefer".
 * Every call needs DALREMEX to resolve an Application.
 */
public class PCPrefer {
    private static SharedPreferences getPrefer() {
        Context application = DALREMEX.getInstance().getApplication();
        // For package "com.example.game" the file name is "com.example.game_prefer"; MODE_PRIVATE
        // keeps it readable only by this app.
        return application.getSharedPreferences(application.getPackageName() + "_prefer", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPrefer().getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        getPrefer().edit().putString(key, value).apply();
    }

    /**
     * The primitive result is boxed into a Long, so this never returns null.
     */
    public static Long getLong(String key, long defaultValue) {
        return getPrefer().getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        getPrefer().edit().putLong(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        getPrefer().edit().putBoolean(key, value).apply();
    }

    /**
     * The second parameter is the default returned when the key is absent.
     */
    public static boolean getBoolean(String key, boolean value) {
        return getPrefer().getBoolean(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getPrefer().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        getPrefer().edit().putInt(key, value).apply();
    }

    public static void initialize(Context context) {

    }

    public static void saveClientConfig(ConfigResult result) {
        SharedPreferences preferences = getPrefer();
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null deletes the stored entry, so a later getClientConfig returns null instead
        // of an older config.
        if (result == null) {
            editor.remove(CLIENT_CONFIG);
        } else {
            editor.putString(CLIENT_CONFIG, JSON.toJSONString(result));
        }
        editor.apply();
    }

    public static ConfigResult getClientConfig() {
        SharedPreferences preferences = getPrefer();
        String value = preferences.getString(CLIENT_CONFIG, null);
        // Logs the raw JSON, or "client_config=null" when nothing is stored.
        PGLog.d(CLIENT_CONFIG + "=" + value);
        if (value == null) {
            return null;
        }
        // Malformed or mismatched JSON is logged as a warning and treated as no config, so callers
        // only have to handle null.
        try {
            return JSON.parseObject(value, ConfigResult.class);
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    /**
     * 游客登录的guest
     */
    public static String GUEST_ACCOUNT = "nn_user_guest_account";
    /**
     * 游客登录的pwd
     */
    public static String GUEST_PWD = "nn_user_guest_pwd";
    /**
     * 绑定的游客信息保存
     */
    public static String GUEST_BIND_INFO = "guest_bind_info";
    /**
     * token
     */
    public static String NN_USER_TOKEN = "nn_user_token";
    /**
     * 总开关
     */
    public static String PUSH_MASTER_SWITCH = "push_master_switch";
    /**
     * 晚上的推送开关
     */
    public static String PUSH_NIGHT_SWITCH = "push_night_switch";
    /**
     * 保存本地账号信息
     */
    public static String LOCAL_ACCOUNT_INFO = "local_account_info";
    /**
     * 晚上的推送时间
     */
    public static String PUSH_NIGHT_TIME = "push_night_time";
    /**
     * 早上的推送时间
     */
    public static String PUSH_MORNING_TIME = "push_morning_time";

    public static String TLOG_OAID = "tlog_oaid";
    public static String TLOG_DEVICEID = "tlog_deviceid";

    public static String CLIENT_CONFIG = "client_config";

    public static String APP_FIRST_INSTALL = "first_install";
}
