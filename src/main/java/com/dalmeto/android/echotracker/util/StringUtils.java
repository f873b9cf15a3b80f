/*
 * One string helper; PropertyUtils uses it to match property keys in any letter case.
 */
package com.dalmeto.android.echotracker.util;

import java.util.Locale;

public class StringUtils {
    /**
     * Locale-independent lower case; null gives "".
     */
    public static String toLowerCase(String str) {
        return str == null ? "" : str.toLowerCase(Locale.ENGLISH);
    }
}
