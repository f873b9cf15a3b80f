/*
 * Exposes the AppsFlyer UID as a ValueSource provider, reaching the SDK only by reflection. The
 * static block probes for the SDK class once, and init() hands fetchUid to DALREMEX.execute only
 * if that class was found. fetchUid calls AppsFlyerLib.getInstance().getAppsFlyerUID(application),
 * stores the formatted id in uid and dispatches it to TLogIdManager under "appsflyer". provide()
 * returns uid, which is null until that has run.
 */
package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.lang.reflect.Method;

public class AppsFlyerIdProvider extends ValueSource.ValueProvider<String> {

    /**
     * Volatile so that the value written by fetchUid is visible to threads that later call getUid
     * or provide.
     */
    public static volatile String uid;

    public static boolean hasEnv() {
        return envReady;
    }
    public static volatile boolean envReady;
    static {
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            envReady = true;
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
            envReady = false;
        }
    }

    public static void fetchUid() {
        try {
            final Class<?> clsAppsflyer = Class.forName("com.appsflyer.AppsFlyerLib");
            final Method touGetInstance = clsAppsflyer.getDeclaredMethod("getInstance");
            final Object innerAppsflyer = touGetInstance.invoke(null);
            Method mthAppsflyerUID = clsAppsflyer.getDeclaredMethod("getAppsFlyerUID", new Class[]{Context.class});
            Object id = mthAppsflyerUID.invoke(innerAppsflyer, DALREMEX.getInstance().getApplication());
            uid = formattedId(id);
            TLogIdManager.getInstance().dispatch("appsflyer", uid);
        } catch (ClassNotFoundException e) {
            PGLog.w("ClassNotFoundException: " + e.getMessage());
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
