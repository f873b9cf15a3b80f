package com.dalmeto.android.echotracker.emulator.detector;

import com.dalmeto.android.echotracker.emulator.internal.Texts;

/**
 * Emulator string signatures.
 *
 * <p>Inputs are lowercased via {@link Texts#lower(String)} before matching; a null
 * input is reported as a miss (null return).
 */
final class EmulatorSignatures {

    /** Virtual machine chip vendor/model (lowercase fragment). */
    private static final String[] VM_CHIPS = {
        "goldfish", "ranchu", "vbox", "ttvm",
    };

    /** Emulator vendor/host keywords (lowercase fragment). */
    private static final String[] EMULATOR_KEYWORDS = {
        "google_sdk", "emulator", "android sdk built for x86",
        "genymotion", "ldplayer", "nox", "mumu",
        "memu", "bluestacks", "bstsystem",
    };

    /**
     * Non-Android CPU Implementer code list (lowercase "0x..." form).
     */
    private static final String[] NON_ANDROID_CPU_IMPLEMENTERS = {
        "0x61", // Apple Silicon
    };

    private EmulatorSignatures() {
    }

    /**
     * Determine whether it is a virtual machine chip vendor/model; if there are
     * no hits, return null.
     */
    static String firstVmChip(String lower) {
        if (lower == null) {
            return null;
        }
        String v = Texts.lower(lower);
        // Fragment match: returns the first array entry found anywhere in the value, not the whole
        // value.
        for (String c : VM_CHIPS) {
            if (v.contains(c)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Determine whether it is an emulator keyword: a non-null return indicates a hit.
     */
    static String firstEmulatorKeyword(String lower) {
        if (lower == null) {
            return null;
        }
        String v = Texts.lower(lower);
        for (String k : EMULATOR_KEYWORDS) {
            if (v.contains(k)) {
                return k;
            }
        }
        return null;
    }

    /**
     * CPU Implementer non-Android was hit:
     *
     * <p>Pass in the implementer value (the part after the colon), for example
     * {@code 0x61}: non-null means a non-Android implementer was found.
     * Callers are responsible for extracting this segment from cpuInfo
     * themselves.
     */
    static String firstNonAndroidImplementer(String implementerValue) {
        if (implementerValue == null) {
            return null;
        }
        // Trimmed so leading spaces after the colon do not matter. The match is still a substring
        // test.
        String v = Texts.lower(implementerValue).trim();
        for (String i : NON_ANDROID_CPU_IMPLEMENTERS) {
            if (v.contains(i)) {
                return i;
            }
        }
        return null;
    }
}
