/*
 * Lower-cases text with a fixed locale, so the result does not depend on device settings; null
 * stays null.
 */
package com.dalmeto.android.echotracker.emulator.internal;

import java.util.Locale;

public final class Texts {
    private Texts() {
    }

    public static String lower(final String text) {
        return text == null ? null : text.toLowerCase(Locale.CHINA);
    }
}
