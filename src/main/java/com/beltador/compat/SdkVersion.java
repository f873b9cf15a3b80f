/*
 * Compares BuildConfig.SDK_VERSION with a given version. ge and gt both rest on compare, which
 * returns a negative, zero or positive result.
 */
package com.beltador.compat;

import com.beltador.gamelib.BuildConfig;

/**
 * Compares the SDK version with a dotted version such as "1.7.9", part by part as numbers.
 */
public class SdkVersion {

    public static boolean ge(String version) {
        return compare(BuildConfig.SDK_VERSION, version) >= 0;
    }

    public static boolean gt(String version) {
        return compare(BuildConfig.SDK_VERSION, version) > 0;
    }

    static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part counts as 0, so "1.7" equals "1.7.0". "1.10" beats "1.9" because 10 >
            // 9. A non-numeric part throws NumberFormatException.
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }
}
