/*
 * Identifies which vendor Android ROM the device runs and reads that ROM's version. It looks up
 * system properties through a reflected android.os.SystemProperties.get(key, default), or through
 * defaultGet when that class cannot be reached. The static block resolves that method first and
 * then computes the ROM once through getCurrentRom. Most vendor checks treat a non-empty property
 * value as presence, while Flyme and QiKu are detected from Build fields instead.
 */
package com.dalmeto.android.echotracker.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 目前支持的ROM
 * - MIUI
 * - Emui
 * - Flyme
 * - OPPO
 * - VIVO
 * - Qiku(奇酷)
 * - Smartisan(锤子)
 * - EUI
 */
public class RomUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";
    private static final String KEY_OPLUS_VERSION_NAME = "ro.build.version.oplusrom";
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";
    private static final String KEY_SMARTISAN_VERSION_NAME = "ro.smartisan.version";
    private static final String KEY_EUI = "ro.letv.release.version"; //EUI

    private static final Rom rom;
    /**
     * Holds either SystemProperties.get or defaultGet; both are static with the same (String,
     * String) signature, so callers can invoke it the same way.
     */
    private static Method get;

    public static class Rom {

        public final String name;
        public final String version;

        public Rom(String name, String version) {
            this.name = name;
            this.version = version;
        }
    }

    static {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            get = SystemProperties.getMethod("get", String.class, String.class);
        } catch (Exception e) {
            // When the platform class or its method cannot be found, every later lookup returns
            // its default, so every property-based isXxx check returns false.
            try {
                get = RomUtils.class.getDeclaredMethod("defaultGet", String.class, String.class);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException(ex);
            }
        }
        // Must run after get is assigned, because getCurrentRom reads properties through it.
        rom = getCurrentRom();
    }

    public static boolean isMIUI() {
        return isRom(KEY_MIUI_VERSION_NAME);
    }

    public static String getMIUIVersion() {
        return getSystemProperty(KEY_MIUI_VERSION_NAME);
    }

    public static int getMIUIVersionCode() {
        String version = getMIUIVersion();
        try {
            // For example "V12" becomes "12" and parses to 12, while "V12.5" or the empty default
            // fails to parse and gives -1.
            version = version.trim().toUpperCase().replace("V", "");
            return Integer.parseInt(version);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isEMUI() {
        return isRom(KEY_EMUI_VERSION_NAME);
    }

    public static String getEMUIVersion() {
        return getSystemProperty(KEY_EMUI_VERSION_NAME);
    }

    public static boolean isOPPO() {
        return isRom(KEY_OPPO_VERSION_NAME);
    }

    public static String getOPPOVersion() {
        return getSystemProperty(KEY_OPPO_VERSION_NAME);
    }

    public static boolean isOPLUS() {
        return isRom(KEY_OPLUS_VERSION_NAME);
    }

    public static String getOPLUSVersion() {
        return getSystemProperty(KEY_OPLUS_VERSION_NAME);
    }

    public static boolean isVIVO() {
        return isRom(KEY_VIVO_VERSION_NAME);
    }

    public static String getVIVOVersion() {
        return getSystemProperty(KEY_VIVO_VERSION_NAME);
    }

    public static boolean isSmartisan() {
        return isRom(KEY_SMARTISAN_VERSION_NAME);
    }

    public static String getSmartisanVersion() {
        return getSystemProperty(KEY_SMARTISAN_VERSION_NAME);
    }

    public static boolean isFlyme() {
        return StringUtils.toLowerCase(Build.DISPLAY).contains("flyme");
    }

    public static String getFlymeVersion() {
        return isFlyme() ? Build.DISPLAY : "";
    }

    /**
     * Returns 0 when Build.DISPLAY does not mention Flyme.
     */
    public static int getFlymeVersionCode() {
        String flymeOsFlag = getFlymeVersion();
        int flymeVersionCode = 0;
        if (!TextUtils.isEmpty(flymeOsFlag)) {
            // The "os" test ignores case, but the prefix lengths below assume the exact spellings
            // "Flyme OS " and "Flyme ".
            if (StringUtils.toLowerCase(flymeOsFlag).contains("os")) {
                int startIndex = "Flyme OS ".length();
                int endIndex = startIndex + 1;
                // Reads only the one character after the prefix, so "Flyme OS 8.0" gives
                // startIndex 9 and the code 8.
                String codeString = flymeOsFlag.substring(startIndex, endIndex);
                flymeVersionCode = Integer.parseInt(codeString);
            } else {
                int startIndex = "Flyme ".length();
                int endIndex = startIndex + 1;
                String codeString = flymeOsFlag.substring(startIndex, endIndex);
                flymeVersionCode = Integer.parseInt(codeString);
            }
        }
        return flymeVersionCode;
    }

    public static boolean isQiKu() {
        // Matches a manufacturer containing "QIKU" in any letter case, or containing "360".
        return Build.MANUFACTURER.toUpperCase().contains("QIKU") || Build.MANUFACTURER.contains("360");
    }

    public static String getQiKuVersion() {
        return isQiKu() ? Build.MANUFACTURER : "";
    }

    public static boolean isEUI() {
        return isRom(KEY_EUI);
    }

    public static String getEUIVersion() {
        return getSystemProperty(KEY_EUI);
    }

    public static boolean isRom(String key) {
        // A missing key comes back as the empty default, so this is true only when the property
        // holds a non-empty value.
        return !TextUtils.isEmpty(getSystemProperty(key));
    }

    /**
     * 获取系统属性
     *
     * @param key the name of system property
     * @return 系统属性值
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // The receiver is null because both candidate methods are static; any reflective
            // failure returns defaultValue.
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, "");
    }

    private static Rom getCurrentRom() {
        // The order of these checks sets priority, so the first match wins if a device sets
        // several keys.
        if (isMIUI()) {
            return new Rom("MIUI", getMIUIVersion());
        } else if (isEMUI()) {
            return new Rom("EMUI", getEMUIVersion());
        } else if (isFlyme()) {
            return new Rom("Flyme", getFlymeVersion());
        } else if (isOPPO()) {
            return new Rom("OPPO", getOPPOVersion());
        } else if (isOPLUS()) {
            // The OPLUS key is reported under the name "OPPO", carrying the OPLUS version.
            return new Rom("OPPO", getOPLUSVersion());
        } else if (isVIVO()) {
            return new Rom("VIVO", getVIVOVersion());
        } else if (isQiKu()) {
            return new Rom("QiKu", getQiKuVersion());
        } else if (isSmartisan()) {
            return new Rom("Smartisan", getSmartisanVersion());
        } else if (isEUI()) {
            return new Rom("EUI", getEUIVersion());
        } else {
            // When no check matches, both the name and the version are empty strings.
            return new Rom("", "");
        }
    }

    public static Rom getRom() {
        // Returns the value computed once at class load, so later changes to properties are not
        // reflected.
        return rom;
    }

    /**
     * Reached only through reflection from the static block; it returns the caller's default.
     */
    private static String defaultGet(String key, String def) {
        return def;
    }
}
