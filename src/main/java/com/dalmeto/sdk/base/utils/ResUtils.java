package com.dalmeto.sdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalmeto.sdk.base.log.BaseLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads developer configs and texts from assets.
 */
public class ResUtils {

    /**
     * Holds the trimmed key/value pairs from u8_developer_config.properties. It stays null until a
     * load succeeds.
     */
    private static Map<String, String> sConfig;

    /**
     * Fetch configs from assets.
     *
     * @param context the context
     */
    public static void fetchConfig(Context context) {
        // A failed load or a null context leaves sConfig null, so every later lookup tries to read
        // the asset again.
        if (sConfig == null && context != null)
            sConfig = getAssetPropConfig(context, "u8_developer_config.properties");
    }

    private static String getConfig(Context context, String key) {
        return getConfig(context, key, null);
    }

    /**
     * Gets config.
     *
     * @param context the context
     * @param key     the key
     * @param def     the default value
     * @return the config
     */
    public static String getConfig(Context context, String key, String def) {
        fetchConfig(context);
        if (sConfig != null) {
            if (sConfig.containsKey(key)) {
                String var = sConfig.get(key);
                if (var != null) {
                    return var;
                }
            }
        }
        // Also returned when no config could be loaded.
        return def;
    }

    /**
     * Gets config as int.
     *
     * @param context the context
     * @param key     the key
     * @return the int config
     */
    public static int getIntConfig(Context context, String key) {
        try {
            // A missing key parses as "0". Non-numeric or out-of-range values such as "3000000000"
            // also give 0.
            String config = getConfig(context, key, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets config as String.
     *
     * @param context the context
     * @param key     the key
     * @return the string config
     */
    public static String getStringConfig(Context context, String key) {
        return getConfig(context, key);
    }

    /**
     * Gets config as String.
     *
     * @param context the context
     * @param key     the key
     * @param def     the default value
     * @return the string config
     */
    public static String getStringConfig(Context context, String key, String def) {
        return getConfig(context, key, def);
    }

    /**
     * Gets config as boolean.
     *
     * @param context the context
     * @param key     the key
     * @return the boolean config
     */
    public static boolean getBooleanConfig(Context context, String key) {
        String config = getConfig(context, key);
        // Empty or missing gives false. Otherwise only a case-insensitive "true" is true, so "1"
        // or "yes" read as false.
        if (TextUtils.isEmpty(config))
            return false;
        return Boolean.valueOf(getConfig(context, key));
    }


    /**
     * Get a text from assets.
     *
     * @param context  the context
     * @param fileName the file name
     * @return the text
     */
    public static String getAssetConfigs(Context context, String fileName) {
        String result = null;
        InputStreamReader inputReader = null;
        BufferedReader bufferReader = null;
        try {
            // Uses the platform default charset, unlike getAssetPropConfig, which reads UTF-8.
            inputReader = new InputStreamReader(context.getAssets().open(fileName));
            bufferReader = new BufferedReader(inputReader);
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferReader.readLine()) != null) {
                // Line breaks are dropped, so lines "a" and "b" become "ab".
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            BaseLog.w(e);
        } finally {
            // Closing the BufferedReader also closes the wrapped reader, so the second close has
            // nothing left to do.
            if (bufferReader != null) {
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    BaseLog.w(e);
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    BaseLog.w(e);
                }
            }
        }
        // Null if the asset could not be opened or read.
        return result;
    }

    /**
     * Resolves a dotted reference such as "R.layout.main" against this app's package. Null or any
     * other shape gives 0.
     */
    public static int getIdentifier(Context context, String r) {
        if (r != null) {
            // "<prefix>.<type>.<name>"
            final String[] split = r.split("\\.", 3);
            // The limit of 3 keeps further dots in the name, so "a.b.c.d" looks up name "c.d" of
            // type "b".
            if (split.length == 3)
                return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
        }
        return 0;
    }

    /**
     * Keys and values are trimmed. Returns null when the file is absent or unreadable.
     */
    private static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Reader reader = null;
        try {
            Properties properties = new Properties();
            reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8");
            properties.load(reader);
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // After trimming, two keys may become equal. The first met in the unordered
                // Properties iteration is kept.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (FileNotFoundException e) {
            BaseLog.w("FileNotFoundException: " + e.getMessage());
        } catch (Exception e) {
            BaseLog.w(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    BaseLog.w(e);
                }
            }
        }
        return null;
    }
}
