package com.dalmeto.cmp.internal;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;

/**
 * Hands consent settings to Firebase Analytics.
 */
public class FirebaseConsent {

    public static void update(Context context, Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent) {
        PGLog.d("firebase consent: " + consent);
        try {
            FirebaseAnalytics.getInstance(context).setConsent(consent);
        } catch (Throwable t) {
            PGLog.w(t);
        }
    }

    /**
     * The consent the layer already holds wins; the given one applies only when it holds none.
     */
    public static void autoUpdate(Context context, Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> fallback) {
        final Map<ConsentType, ConsentStatus> consentMode = CmpUtil.getConsentMode(context);
        update(context, consentMode != null ? ConsentUtil.map(consentMode) : fallback);
    }
}
