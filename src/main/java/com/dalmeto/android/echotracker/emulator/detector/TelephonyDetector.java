/*
 * Asks the TelephonyManager for the network operator name and reports a hit worth 15 when the name
 * equals "android" in any letter case.
 */
package com.dalmeto.android.echotracker.emulator.detector;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Weight: 15. */
public final class TelephonyDetector implements Detector {

    @Override
    public String name() {
        return "telephony";
    }

    @Override
    public int weight() {
        return EmulatorWeights.TELEPHONY;
    }

    @Override
    public Signal detect(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // On a device with no telephony service the manager is null, so operator stays null
            // and matches returns false.
            String operator = (tm == null) ? null : tm.getNetworkOperatorName();
            return matches(operator)
                ? Signal.hit("operator=" + operator)
                : Signal.miss();
        } catch (Throwable t) {
            return Signal.miss();
        }
    }

    static boolean matches(String networkOperatorName) {
        return networkOperatorName != null
            && networkOperatorName.equalsIgnoreCase("android");
    }
}
