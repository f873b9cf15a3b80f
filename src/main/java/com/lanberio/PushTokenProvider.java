/*
 * Supplies the push token: provide() returns the device id reported by the PCPush plugin instance.
 */
package com.lanberio;

import com.beltador.gamelib.Plugin.PCPush;

public class PushTokenProvider extends FieldFallback.IdProvider<String> {

    @Override
    public String provide() {
        return getPushToken();
    }

    public static String getPushToken() {
        return PCPush.getInstance().getDeviceId();
    }

}
