/*
 * Identifies the device's Android ROM from system properties and Build fields. The static
 * initializer resolves android.os.SystemProperties.get through reflection. If that fails it uses
 * defaultGet instead, which only echoes the default value. It then computes the Rom once and
 * caches it. getSystemProperty backs almost every isX and getXVersion check: a ROM counts as
 * present when its property is non-empty. QiKu and Flyme are checked through Build.MANUFACTURER
 * and Build.DISPLAY instead.
 */
package com.beltador.gamelib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    private static final String KEY_OPPO_VERSION_NAME = "ro.build.version.opporom";
    private static final String KEY_VIVO_VERSION_NAME = "ro.vivo.os.version";
    private static final String KEY_SMARTISAN_VERSION_NAME = "ro.smartisan.version";
    private static final String KEY_EUI = "ro.letv.release.version";
    private static final String KEY_OPLUS_VERSION_NAME = "ro.build.version.oplusrom";

    /**
     * Computed once in the static block. getRom returns this cached value and does not detect the
     * ROM again.
     */
    private static final Rom rom;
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
            Class<?> cls = Class.forName("android.os.SystemProperties");
            get = cls.getMethod("get", String.class, String.class);
        } catch (Exception ignore) {
            try {
                // With defaultGet in place, every property reads back as its default, "" through
                // the one-argument getSystemProperty. Each property-based isX check is then false,
                // and only QiKu and Flyme can still be detected from Build fields.
                get = RomUtil.class.getDeclaredMethod("defaultGet", String.class, String.class);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }
        // Must run after get is assigned, because getCurrentRom reads every property through get.
        rom = getCurrentRom();
    }

    /**
     * The checks run in a fixed order and the first match wins. A device reporting both MIUI and
     * OPPO properties becomes MIUI. The OPLUS property is also reported under the name "OPPO".
     * When nothing matches, the result is a Rom with empty name and version.
     */
    private static Rom getCurrentRom() {
        if (isMIUI()) {
            return new Rom("MIUI", getMIUIVersion());
        }
        if (isEMUI()) {
            return new Rom("EMUI", getEMUIVersion());
        }
        if (isFlyme()) {
            return new Rom("Flyme", getFlymeVersion());
        }
        if (isOPPO()) {
            return new Rom("OPPO", getOPPOVersion());
        }
        if (isOPLUS()) {
            return new Rom("OPPO", getOPLUSVersion());
        }
        if (isVIVO()) {
            return new Rom("VIVO", getVIVOVersion());
        }
        if (isQiKu()) {
            return new Rom("QiKu", getQiKuVersion());
        }
        if (isSmartisan()) {
            return new Rom("Smartisan", getSmartisanVersion());
        }
        if (isEUI()) {
            return new Rom("EUI", getEUIVersion());
        }
        return new Rom("", "");
    }

    /**
     * Any reflection failure, including a missing SystemProperties, returns the default d.
     */
    public static String getSystemProperty(String key, String d) {
        try {
            return (String) get.invoke(null, key, d);
        } catch (Exception ignore) {
            return d;
        }
    }

    private static String defaultGet(String key, String d) {
        return d;
    }

    public static String getSystemProperty(String key) {
        return getSystemProperty(key, "");
    }

    public static boolean isRom(String key) {
        return !TextUtils.isEmpty(getSystemProperty(key));
    }

    public static Rom getRom() {
        return rom;
    }

    public static String getMIUIVersion() {
        return getSystemProperty(KEY_MIUI_VERSION_NAME);
    }

    public static String getEMUIVersion() {
        return getSystemProperty(KEY_EMUI_VERSION_NAME);
    }

    public static String getOPPOVersion() {
        return getSystemProperty(KEY_OPPO_VERSION_NAME);
    }

    public static String getQiKuVersion() {
        if (isQiKu()) {
            return Build.MANUFACTURER;
        }
        return ("");
    }

    public static String getVIVOVersion() {
        return getSystemProperty(KEY_VIVO_VERSION_NAME);
    }

    public static String getSmartisanVersion() {
        return getSystemProperty(KEY_SMARTISAN_VERSION_NAME);
    }

    public static String getEUIVersion() {
        return getSystemProperty(KEY_EUI);
    }

    public static String getFlymeVersion() {
        if (isFlyme()) {
            return Build.DISPLAY;
        }
        return "";
    }

    public static String getOPLUSVersion() {
        return getSystemProperty(KEY_OPLUS_VERSION_NAME);
    }

    public static boolean isOPPO() {
        return isRom(KEY_OPPO_VERSION_NAME);
    }

    public static boolean isVIVO() {
        return isRom(KEY_VIVO_VERSION_NAME);
    }

    public static boolean isOPLUS() {
        return isRom(KEY_OPLUS_VERSION_NAME);
    }

    public static boolean isMIUI() {
        return isRom(KEY_MIUI_VERSION_NAME);
    }

    public static boolean isEMUI() {
        return isRom(KEY_EMUI_VERSION_NAME);
    }

    public static boolean isQiKu() {
        String manufacturer = Build.MANUFACTURER;
        // "QIKU" is matched without regard to case, but "360" is a plain substring test on the raw
        // manufacturer string.
        return manufacturer.toUpperCase().contains("QIKU") || manufacturer.contains("360");
    }

    public static boolean isSmartisan() {
        return isRom(KEY_SMARTISAN_VERSION_NAME);
    }

    public static boolean isEUI() {
        return isRom(KEY_EUI);
    }

    public static boolean isFlyme() {
        return Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * The major version is read as one character at a fixed offset. For "Flyme 8.1.0" substring(6,
     * 7) gives 8. For "Flyme OS 5.1" the "os" branch takes substring(9, 10), which gives 5.
     * Without Flyme the result is 0.
     */
    public static int getFlymeVersionCode() {
        String flymeVersion = getFlymeVersion();
        if (!TextUtils.isEmpty(flymeVersion)) {
            // the major version digit sits at a different offset in "Flyme OS" display strings
            return flymeVersion.toLowerCase().contains("os") ? Integer.parseInt(flymeVersion.substring(9, 10)) : Integer.parseInt(flymeVersion.substring(6, 7));
        }
        return 0;
    }

    public static int getMIUIVersionCode() {
        int miuiV;
        String miuiVersion = getMIUIVersion();
        try {
            // For "V12" all V's are removed, giving "12", which parses to 12. A value like
            // "V12.5", or the "" returned when the property is absent, fails to parse and yields
            // -1.
            String substring = miuiVersion.trim().toUpperCase().replace("V", "");
            miuiV = Integer.parseInt(substring);
        } catch (Exception e) {
            miuiV = -1;
        }
        return miuiV;
    }

}
