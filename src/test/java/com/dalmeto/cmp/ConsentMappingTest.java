/*
 * Checks ConsentUtil's mapping from the consent layer's per-type statuses to Firebase Analytics
 * consent, and CmpResult.fromCmpError for two error kinds.
 */
package com.dalmeto.cmp;

import static org.junit.Assert.assertEquals;

import com.dalmeto.cmp.entity.CmpResult;
import com.dalmeto.cmp.internal.ConsentUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;

import org.junit.Test;

/** What the game gets in cmpRet and what Firebase is told after the consent layer answers. */
public class ConsentMappingTest {
    @Test
    public void consentModeGoesToFirebaseTypeByType() {
        // Only two types are given, so the Firebase map holds just those two entries, each status
        // carried over unchanged.
        Map<ConsentType, ConsentStatus> mode = new EnumMap<>(ConsentType.class);
        mode.put(ConsentType.AD_STORAGE, ConsentStatus.GRANTED);
        mode.put(ConsentType.ANALYTICS_STORAGE, ConsentStatus.DENIED);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> firebase = ConsentUtil.map(mode);
        assertEquals(2, firebase.size());
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, firebase.get(FirebaseAnalytics.ConsentType.AD_STORAGE));
        assertEquals(FirebaseAnalytics.ConsentStatus.DENIED, firebase.get(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE));
        // deniedAll has one entry for each Firebase consent type.
        assertEquals(FirebaseAnalytics.ConsentType.values().length, ConsentUtil.deniedAll().size());
    }

    @Test
    public void cmpErrorsMapToTheirResult() {
        // CmpError's variants are single objects reached through INSTANCE; each maps to the
        // CmpResult of the same name.
        assertEquals(CmpResult.NetworkError, CmpResult.fromCmpError(CmpError.NetworkError.INSTANCE));
        assertEquals(CmpResult.TimeoutError, CmpResult.fromCmpError(CmpError.TimeoutError.INSTANCE));
    }
}
