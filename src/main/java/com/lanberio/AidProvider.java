/*
 * Supplies an advertising id by choosing a provider once: GaidProvider when DALREMEX reports
 * overseas, otherwise OaidProvider. The choice is cached in the static field, and each call
 * delegates to it.
 */
package com.lanberio;

import com.beltador.gamelib.DALREMEX;

public class AidProvider extends ValueSource.ValueProvider<String> {

    public static ValueSource.ValueProvider<String> provider;

    @Override
    public String provide() {
        return getAid();
    }

    public static String getAid() {
        if (provider == null) {
            if (DALREMEX.getInstance().getOversea()) {
                provider = new GaidProvider();
            }
            else {
                provider = new OaidProvider();
            }
        }
        return provider.provide();
    }
}
