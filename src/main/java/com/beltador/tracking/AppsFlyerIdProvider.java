/*
 * Provides the AppsFlyer UID as a tlog field without a compile-time link to AppsFlyer. A static
 * check records whether the AppsFlyer class is present, and only then does init hand fetchUid to
 * DALREMEX.execute. fetchUid reads the UID by reflection, stores it in the shared volatile field
 * and dispatches it to TLogIdManager under "appsflyer". provide returns whatever is stored, which
 * is null until a fetch succeeds.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;

/**
 * Supplies the AppsFlyer UID, read through reflection; null until init has fetched it.
 */
public class AppsFlyerIdProvider extends TlogFieldValue.FieldValueProvider<String> {

    public static volatile String uid;
    public static volatile boolean envReady;

    static {
        // Runs once at class load; a missing class sets envReady false, so init never attempts the
        // fetch.
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            envReady = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            envReady = false;
        }
    }

    public static boolean hasEnv() {
        return envReady;
    }

    public static void fetchUid() {
        try {
            Class<?> clazz = Class.forName("com.appsflyer.AppsFlyerLib");
            Object instance = clazz.getDeclaredMethod("getInstance").invoke(null);
            Method getUid = clazz.getDeclaredMethod("getAppsFlyerUID", Context.class);
            uid = formattedId(getUid.invoke(instance, DALREMEX.getInstance().getApplication()));
            TLogIdManager.getInstance().dispatch("appsflyer", uid);
        } catch (Throwable t) {
            PGLog.w(t);
        }
    }

    public static void init() {
        if (hasEnv()) {
            DALREMEX.execute(AppsFlyerIdProvider::fetchUid);
        }
    }

    public static String getUid() {
        return uid;
    }

    @Override
    public String provide() {
        return getUid();
    }
}
