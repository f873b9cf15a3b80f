/*
 * Loads a per-version config from the asset mdid_compat_config.json and uses it to initialize, by
 * reflection, whichever identifier SDK is present. The config entry is chosen by a version key
 * read from the SDK's parameter class, trying three class locations in turn. onCreate loads the
 * config and runs the configured IOnCreate hook. InitSdk loads the config if needed, instantiates
 * the configured IInitSdk or InitSdkDefault, and passes it a proxy of the SDK's listener
 * interface. The negative constants report which step failed.
 */
package com.beltador.gamelib.utils.miitmdid;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.beltador.gamelib.utils.miitmdid.impl.InitSdkDefault;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;

public class PapeMdidSdkHelper {

    public static final int ERROR_NOT_CONFIG = -1000;
    public static final int ERROR_REFLECT = -1001;
    public static final int ERROR_CLASS = -1002;

    private static final MdidSdkConfig NULL = new MdidSdkConfig();
    /**
     * NULL is a sentinel meaning "not loaded yet". It is distinct from null, which means the table
     * had no entry for the detected key. initConfig retries only while config is still NULL.
     */
    private static volatile MdidSdkConfig config = NULL;

    public static int InitSdk(Context context, boolean isDebug, IdentifierListener listener) {
        try {
            initConfig(context);
            // Once the key misses, config stays null, so later calls return this code without
            // re-reading the asset.
            if (config == null) {
                return ERROR_NOT_CONFIG;
            }
            final MdidSdkConfig.IInitSdk initSdk;
            // If the asset could not be read, config is still NULL and all its names are null.
            // This branch is then taken, and Class.forName(null) further down throws, giving
            // ERROR_REFLECT.
            if (config.InitSdk == null) {
                initSdk = new InitSdkDefault();
            } else {
                final Class<MdidSdkConfig.IInitSdk> iType = MdidSdkConfig.IInitSdk.class;
                final Class<?> initType = Class.forName(config.InitSdk);
                // A configured class that does not implement IInitSdk gives ERROR_CLASS instead of
                // a cast failure.
                if (iType.isAssignableFrom(initType)) {
                    initSdk = (MdidSdkConfig.IInitSdk) initType.newInstance();
                } else {
                    initSdk = null;
                }
            }

            if (initSdk != null) {
                // The listener interface named in the config is proxied so the SDK's callback
                // reaches the caller's IdentifierListener. Any reflective failure is caught below
                // as ERROR_REFLECT.
                return initSdk.InitSdk(context, isDebug,   //
                        IdentifierListener.Stub.convert(Class.forName(config.IIdentifierListener), listener),   //
                        config);
            } else {
                return ERROR_CLASS;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ERROR_REFLECT;
        }
    }

    private static String detectVersionLatest() {
        return getInstanceField("com.bun.miitmdid.content.SystemParamters", "sdk_version");
    }

    private static String detectVersionV1010() {
        return getInstanceField("com.bun.miitmdid.utils.sysParamters", "sdk_version");
    }

    private static String detectVersionV1013() {
        return getInstanceField("com.bun.lib.sysParamters", "sdk_version");
    }

    /**
     * Tries detectVersionLatest, then detectVersionV1013, then detectVersionV1010, and stops at
     * the first non-null result. If all three fail, the key is null and the table lookup misses.
     */
    private static String getAvailableVersion() {
        String version = detectVersionLatest();
        if (version == null) {
            version = detectVersionV1013();
        }
        if (version == null) {
            version = detectVersionV1010();
        }
        return version;
    }

    private static String getInstanceField(String className, String fieldName) {
        String version = null;
        try {
            Class<?> sysParamtersClass = Class.forName(className);
            Field sdkVersionField = sysParamtersClass.getDeclaredField(fieldName);
            sdkVersionField.setAccessible(true);
            Constructor<?> sysParamtersConstructor = sysParamtersClass.getDeclaredConstructor();
            sysParamtersConstructor.setAccessible(true);
            Object sysParamters = sysParamtersConstructor.newInstance();
            // The key is the field name followed by the field's value, so a value V becomes
            // "sdk_version" + V, and the keys in the JSON table must carry that prefix. The class
            // needs a no-arg constructor, and any failure yields null.
            version = fieldName + sdkVersionField.get(sysParamters);
        } catch (Exception e) {
            System.err.println(e);
        }
        return version;
    }

    private static void initConfig(Context context) {
        // After the first successful read, config holds either a table entry or null and is never
        // reloaded. A failed read leaves NULL, so the next call tries again.
        if (config != NULL) {
            return;
        }
        try (final InputStream stream = context.getAssets().open("mdid_compat_config.json")) {
            final Type type = new TypeReference<Map<String, MdidSdkConfig>>() {
            }.getType();
            // The JSON root object maps version keys to config entries.
            final Map<String, MdidSdkConfig> table = JSON.parseObject(stream, type);

            final String key = getAvailableVersion();
            config = table.get(key);
            Log.e("MdidSdkHelper", "InitSdk key: " + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initMdidSdk(final Context context) {
        try {
            // When the asset failed to load, config is still NULL, its onCreate is null, and this
            // returns here. A class that does not implement IOnCreate is skipped without any
            // error.
            if (config == null || config.onCreate == null) {
                return;
            }
            final Class<MdidSdkConfig.IOnCreate> iType = MdidSdkConfig.IOnCreate.class;
            final Class<?> initType = Class.forName(config.onCreate);
            if (iType.isAssignableFrom(initType)) {
                final MdidSdkConfig.IOnCreate onCreate = (MdidSdkConfig.IOnCreate) initType.newInstance();
                onCreate.onCreate(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initConfig must run first so that initMdidSdk sees the loaded entry.
     */
    public static void onCreate(Context context) {
        initConfig(context);
        initMdidSdk(context);
    }

}
