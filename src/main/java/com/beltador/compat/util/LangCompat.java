/*
 * Returns the SDK's current locale exactly as LanguageUtils gives it.
 */
package com.beltador.compat.util;

import com.beltador.gamelib.utils.LanguageUtils;

import java.util.Locale;

/**
 * The SDK's current language.
 */
public class LangCompat {

    public static Locale getLocale() {
        return LanguageUtils.getLocale();
    }
}
