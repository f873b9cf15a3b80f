/*
 * Supplies the push device id from PCPush as a string tlog field value, read again on each provide
 * call with no caching.
 */
package com.beltador.tracking;

import com.beltador.gamelib.Plugin.PCPush;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class PushTokenProvider extends TlogFieldValue.FieldValueProvider<String> {
    public static String getPushToken() {
        return PCPush.getInstance().getDeviceId();
    }

    @Override
    public String provide() {
        return getPushToken();
    }
}
