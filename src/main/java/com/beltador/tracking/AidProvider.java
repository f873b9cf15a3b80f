/*
 * Returns an advertising ID. The first getAid call picks GaidProvider when getOversea() is true
 * and OaidProvider otherwise, and keeps that choice in the static provider field; provide forwards
 * to getAid.
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

public class AidProvider extends FieldValueProvider<String> {
    public static FieldValueProvider<String> provider;

    public static String getAid() {
        if (provider == null) {
            if (DALREMEX.getInstance().getOversea()) {
                provider = new GaidProvider();
            } else {
                provider = new OaidProvider();
            }
        }
        return provider.provide();
    }

    @Override
    public String provide() {
        return getAid();
    }
}
