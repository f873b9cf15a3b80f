/*
 * Forwards each configuration and resource lookup unchanged to the base SDK's ResUtils, so callers
 * in this package never import it directly and the base SDK alone decides every result.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

/**
 * Thin facade that forwards each call unchanged to com.dalmeto.sdk.base.utils.ResUtils.
 */
public class ResUtils {

    public static void fetchConfig(Context context) {
        com.dalmeto.sdk.base.utils.ResUtils.fetchConfig(context);
    }

    public static String getAssetConfigs(Context context, String path) {
        return com.dalmeto.sdk.base.utils.ResUtils.getAssetConfigs(context, path);
    }

    public static boolean getBooleanConfig(Context context, String name) {
        return com.dalmeto.sdk.base.utils.ResUtils.getBooleanConfig(context, name);
    }

    public static String getConfig(Context context, String name, String defaultValue) {
        return com.dalmeto.sdk.base.utils.ResUtils.getConfig(context, name, defaultValue);
    }

    public static int getIdentifier(Context context, String name) {
        return com.dalmeto.sdk.base.utils.ResUtils.getIdentifier(context, name);
    }

    public static int getIntConfig(Context context, String name) {
        return com.dalmeto.sdk.base.utils.ResUtils.getIntConfig(context, name);
    }

    /**
     * Routes through this class's own getConfig with a null default, not through the
     * three-argument getStringConfig below, so the two overloads reach different methods of the
     * base SDK.
     */
    public static String getStringConfig(Context context, String name) {
        return getConfig(context, name, null);
    }

    public static String getStringConfig(Context context, String name, String defaultValue) {
        return com.dalmeto.sdk.base.utils.ResUtils.getStringConfig(context, name, defaultValue);
    }

}
