/*
 * Reports CPU count, family and frequency, and GPU strings, through native methods from the
 * "xpu-util" library, which is loaded once when the class initializes. getCpuFamilyName turns the
 * native family code into a name through Family.of. getCpuFreqFormat scales the raw frequency into
 * a string with a K, M or G unit.
 */
package com.beltador.xpu;

import java.util.Locale;

public class XpuUtil {
    public static final int ANDROID_CPU_FAMILY_UNKNOWN = 0;
    public static final int ANDROID_CPU_FAMILY_ARM = 1;
    public static final int ANDROID_CPU_FAMILY_X86 = 2;
    public static final int ANDROID_CPU_FAMILY_MIPS = 3;
    public static final int ANDROID_CPU_FAMILY_ARM64 = 4;
    public static final int ANDROID_CPU_FAMILY_X86_64 = 5;
    public static final int ANDROID_CPU_FAMILY_MIPS64 = 6;
    public static final int ANDROID_CPU_FAMILY_MAX = 7;
    /**
     * The index of each unit equals the number of times the value has been divided by 1000.
     */
    private static final String[] FREQ_UNITS = {
            "",
            "K",
            "M",
            "G",
    };

    static {
        System.loadLibrary("xpu-util");
    }

    public static native int getCpuCount();

    public static native int getCpuFamily();

    public static native int getCpuFreq();

    public static String getCpuFamilyName() {
        Family family = Family.of(getCpuFamily());
        return family.name();
    }

    public static String getCpuFreqFormat() {
        double freq = getCpuFreq();
        String unit = FREQ_UNITS[0];
        // Scale down by 1000 per step, stopping at the largest known unit.
        for (int i = 1; freq >= 1000 && i < FREQ_UNITS.length; i++, freq /= 1000) {
            unit = FREQ_UNITS[i];
        }
        // A native value of 1800000 goes through K to M and gives "1.80 MHz", while 950 keeps the
        // empty unit and gives "950.00 Hz"; the output format uses Locale.CHINA whatever the
        // device locale is.
        return String.format(Locale.CHINA, "%.2f %sHz", freq, unit);
    }

    public static native String gpuGetString(int key);
}
