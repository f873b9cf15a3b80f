/*
 * Reads Android system properties by looking up SystemProperties.get(String, String) by reflection
 * once, when the class loads, and caching the Method. Each lookup returns the caller's default
 * when that lookup failed or when the invocation throws.
 */
package com.dalmeto.android.echotracker.emulator.internal;

import java.lang.reflect.Method;

public final class PropReader {
    private static final Method GET;

    static {
        Method method = null;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            method = clz.getMethod("get", String.class, String.class);
        } catch (final Throwable ignore) {
        }
        // GET stays null when the class or method cannot be found, for example off Android, so
        // every get() call then returns its default.
        GET = method;
    }

    private PropReader() {
    }

    public static String get(final String key) {
        return get(key, "");
    }

    public static String get(final String key, final String def) {
        final Method method = GET;
        if (method == null) {
            return def;
        }
        try {
            return (String) method.invoke(null, key, def);
        } catch (final Throwable t) {
            return def;
        }
    }
}
