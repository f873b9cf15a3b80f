/*
 * Stores a language choice as an integer code in PCPrefer and applies the matching Locale to a
 * context's Resources configuration. Code 0 maps to null, which getLocale resolves to the device's
 * system locale; codes 1 to 6 map to fixed locales. When restartApp is true, setLanguage also
 * passes the code by reflection to an AiHelpSDK class, and any failure there is logged and
 * swallowed.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;

public class LanguageUtils {

    private static final int LOCAL_SYSTEM = 0;
    private static final int LOCAL_EN = 1;
    private static final int LOCAL_CN = 2;
    private static final int LOCAL_TW = 3;
    private static final int LOCAL_KOREA = 4;
    private static final int LOCAL_JAPAN = 5;
    private static final int LOCAL_VN = 6;

    public static String LOCAL_LANGUAGE = "my_local_language";

    /**
     * Key 0 is present with a null value, so typeValid accepts it while getLocale reads the null
     * as "follow the system locale".
     */
    private static final HashMap<Integer, Locale> LOCAL_MAP = new HashMap<>();

    static {
        LOCAL_MAP.put(LOCAL_SYSTEM, null);
        LOCAL_MAP.put(LOCAL_EN, Locale.US);
        LOCAL_MAP.put(LOCAL_CN, Locale.CHINA);
        LOCAL_MAP.put(LOCAL_TW, Locale.TAIWAN);
        LOCAL_MAP.put(LOCAL_KOREA, Locale.KOREA);
        LOCAL_MAP.put(LOCAL_JAPAN, Locale.JAPAN);
        LOCAL_MAP.put(LOCAL_VN, new Locale("vi", "VN"));
    }

    public static Locale getLocale() {
        // The default of 0 means that with no stored choice this returns the system locale.
        return getLocale(PCPrefer.getInt(LOCAL_LANGUAGE, 0));
    }

    private static Locale getSystemLocal(Context context) {
        // Reads Resources.getSystem(), so overrides applied to app resources by setLanguage do not
        // change the result; it takes the first of the device's preferred locales.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    public static void setLanguage(Context context, boolean restartApp) {
        // The -1 default fails typeValid, so with nothing stored, nothing is applied or written.
        int type = PCPrefer.getInt(LOCAL_LANGUAGE, -1);
        if (typeValid(type)) {
            setLanguage(context, type, restartApp);
        }
    }

    public static boolean typeValid(int type) {
        return LOCAL_MAP.containsKey(type);
    }

    private static Locale getLocale(int type) {
        Locale locale = LOCAL_MAP.get(type);
        return locale == null ? getSystemLocal(DALREMEX.getInstance().getApplication()) : locale;
    }

    public static void setLanguage(Context context, int type) {
        setLanguage(context, type, true);
    }

    public static void setLanguage(Context context, int type, boolean restartApp) {
        // The type is saved without validation; an unknown code such as 9 finds no entry in
        // LOCAL_MAP, resolves to the system locale and is still stored as 9.
        PCPrefer.setInt(LOCAL_LANGUAGE, type);

        Locale locale = getLocale(type);
        setLanguage(context, locale.getLanguage(), locale.getCountry());

        if (restartApp) {
            //刷新aihelp语言
            try {
                // Reflection avoids a compile-time dependency; if the class or method is absent,
                // the exception is logged and the locale change made above still stands.
                Class<?> cls = Class.forName("com.beltador.aihelp.AiHelpSDK");
                Method setLanguage = cls.getMethod("setLanguage", int.class);
                setLanguage.invoke(null, type);
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.d(e.getMessage());
            }

        }
    }

    private static void setLanguage(Context context, String language) {
        setLanguage(context, language, "");
    }

    private static void setLanguage(Context context, String language, String country) {
        if (context == null) {
            context = DALREMEX.getInstance().getApplication();
        }
        // An empty country keeps a language-only locale; otherwise language and country are
        // combined.
        Locale locale = new Locale(language);
        if (!TextUtils.isEmpty(country)) {
            locale = new Locale(language, country);
        }
        PGLog.d("set configuration local: " + locale);

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        context.createConfigurationContext(configuration);
        // updateConfiguration changes this Resources object in place, which is what makes the new
        // locale take effect for the given context.
        resources.updateConfiguration(configuration, dm);
    }
}
