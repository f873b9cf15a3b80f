/*
 * Builds EnumMaps keyed by Firebase consent types. map converts the consent layer's map entry by
 * entry, while grantedAll and deniedAll give every Firebase type one status. FirebaseConsent
 * passes these maps to Firebase Analytics.
 */
package com.dalmeto.cmp.internal;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;

/**
 * Turns the consent layer's consent mode into Firebase consent settings.
 */
public class ConsentUtil {

    public static Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> map(Map<ConsentType, ConsentStatus> consentMode) {
        // An EnumMap iterates in the Firebase enum's declaration order; an empty input gives an
        // empty map.
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> result = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        for (Map.Entry<ConsentType, ConsentStatus> entry : consentMode.entrySet()) {
            // Types are matched by enum constant name, so a layer type with no Firebase constant
            // of the same name makes valueOf throw IllegalArgumentException; any status other than
            // GRANTED counts as DENIED.
            result.put(FirebaseAnalytics.ConsentType.valueOf(entry.getKey().name()),
                    entry.getValue() == ConsentStatus.GRANTED ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        }
        return result;
    }

    public static Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> grantedAll() {
        return all(FirebaseAnalytics.ConsentStatus.GRANTED);
    }

    public static Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> deniedAll() {
        return all(FirebaseAnalytics.ConsentStatus.DENIED);
    }

    private static Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> all(FirebaseAnalytics.ConsentStatus status) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> result = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        for (FirebaseAnalytics.ConsentType type : FirebaseAnalytics.ConsentType.values()) {
            result.put(type, status);
        }
        return result;
    }
}
