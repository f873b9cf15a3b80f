/*
 * Holds the Google advertising id once the asynchronous request started by init delivers it, and
 * reports whether Google Play services is available. getGaid and provide return null until
 * onResult has run.
 */
package com.beltador.tracking;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.internal.SdkExecutors;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;
import com.dalmeto.gaid.Gaid;

public class GaidProvider extends TlogFieldValue.FieldValueProvider<String> {

    public volatile static Boolean gaidAvailable;
    public volatile static String gaid;

    public static String setGaid(String gaid) {
        GaidProvider.gaid = gaid;
        return gaid;
    }

    public static String getGaid() {
        return gaid;
    }

    /**
     * Computed once and then cached. A code of zero counts as available, and any other code as
     * unavailable.
     */
    public static synchronized boolean hasEnv() {
        if (gaidAvailable == null) {
            int code = Gaid.isGooglePlayServicesAvailable(DALREMEX.getInstance().getApplication());
            gaidAvailable = code == 0;
            if (gaidAvailable == null) {
                gaidAvailable = false;
            }
        }
        return gaidAvailable;
    }

    public static void init() {
        final Application context = DALREMEX.getInstance().getApplication();
        Gaid.setExecutor(SdkExecutors.getDefaultExecutorService());
        // onError only logs, so a failed request leaves any earlier gaid in place. onResult also
        // dispatches the value under "gaid".
        Gaid.request(context, 5000L, new Gaid.Callback() {
            @Override
            public void onError(Throwable cause) {
                PGLog.d("", cause);
            }

            @Override
            public void onResult(String value) {
                setGaid(value);
                TLogIdManager.getInstance().dispatch("gaid", value);
            }
        });
    }

    @Override
    public String provide() {
        return gaid;
    }
}
