/*
 * Supplies an OAID string for log fields through a helper SDK that is initialised on first use.
 * init starts the SDK with a listener whose onSupport callback stores the IdSupplier and its OAID
 * in volatile statics. getOaid returns the cached OAID, else asks the stored supplier directly,
 * else returns an empty string.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.utils.miitmdid.IdSupplier;
import com.beltador.gamelib.utils.miitmdid.IdentifierListener;
import com.beltador.gamelib.utils.miitmdid.PapeMdidSdkHelper;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.util.HashMap;
import java.util.Map;

public class OaidProvider extends FieldProvider.Provider<String> {

    private volatile static String sOaid;
    private volatile static IdSupplier sIdSupplier;
    private volatile static boolean sInitialized;
    /**
     * Names for InitSdk result codes, used only in the log line; codes not listed are logged as
     * bare numbers.
     */
    private static final Map<Integer, String> ERRORS_MAP = new HashMap<>();
    static {
        ERRORS_MAP.put(PapeMdidSdkHelper.ERROR_NOT_CONFIG, "ERROR_NOT_CONFIG");
        ERRORS_MAP.put(PapeMdidSdkHelper.ERROR_REFLECT, "ERROR_REFLECT");
        ERRORS_MAP.put(PapeMdidSdkHelper.ERROR_CLASS, "ERROR_CLASS");
        ERRORS_MAP.put(1008610, "INIT_ERROR_BEGIN");
        ERRORS_MAP.put(1008611, "INIT_ERROR_MANUFACTURER_NOSUPPORT");
        ERRORS_MAP.put(1008612, "INIT_ERROR_DEVICE_NOSUPPORT");
        ERRORS_MAP.put(1008613, "INIT_ERROR_LOAD_CONFIGFILE");
        ERRORS_MAP.put(1008614, "INIT_ERROR_RESULT_DELAY");
        ERRORS_MAP.put(1008615, "INIT_HELPER_CALL_ERROR");
    }

    /**
     * Not synchronized, so two threads arriving before sInitialized is set can both run init.
     */
    private static void checkInitialization() {
        if (!sInitialized) {
            init();
        }
    }

    public static IdSupplier getIdSupplier() {
        checkInitialization();
        return sIdSupplier;
    }

    public static String getOaid() {
        checkInitialization();
        if (sOaid != null) {
            return sOaid;
        }
        if (sIdSupplier != null) {
            try {
                // A null or throwing supplier falls through to the empty string instead of
                // propagating.
                String oaid = sIdSupplier.getOAID();
                if (oaid != null) {
                    return oaid;
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public static void init() {
        init(TLogUtil.getContext(), new MyIdentifierListener());
    }

    private static void init(Context context, IdentifierListener listener) {
        int result = PapeMdidSdkHelper.InitSdk(context.getApplicationContext(), true, listener);
        String error = ERRORS_MAP.get(result);
        if (error != null) {
            PGLog.e("MdidSdk init return: " + error + "(" + result + ")");
        } else {
            PGLog.e("MdidSdk init return: " + result);
        }
        // Set whatever the result code, so a failed init is not retried by checkInitialization.
        sInitialized = true;
    }

    @Override
    public String get() {
        return OaidProvider.getOaid();
    }

    static class MyIdentifierListener implements IdentifierListener {

        @Override
        public void onSupport(boolean isSupport,IdSupplier pIdSupplier) {
            // A null supplier clears sIdSupplier but leaves any earlier sOaid in place.
            OaidProvider.sIdSupplier = pIdSupplier;
            if (pIdSupplier != null)
                OaidProvider.sOaid = pIdSupplier.getOAID();
        }
    }
}
