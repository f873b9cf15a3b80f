/*
 * Reads the ad sub-channel id from the advertising service's extra map so a tlog field can be
 * filled with it. An empty string stands in when the service, the map or the key is missing.
 */
package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;
import com.dalmeto.ad.analytics.common.spi.IAdvertisingService;
import com.dalmeto.sdk.core.XServiceManager;

import java.util.Map;

public class AdChannelIdProvider extends FieldValueProvider<String> {

    @Override
    public String provide() {
        return getId();
    }

    public static String getId() {
        IAdvertisingService advertisingService = XServiceManager
                .<IAdvertisingService>getServiceOrNull(IAdvertisingService.class);
        if (advertisingService == null) {
            return "";
        }
        Map<String, Object> extraMap = advertisingService.getExtraMap();
        if (extraMap == null || extraMap.isEmpty()) {
            return "";
        }
        Object adsubchannelid = extraMap.get("adsubchannelid");
        // A non-string value, such as a number, is turned into its string form.
        return adsubchannelid != null ? String.valueOf(adsubchannelid) : "";
    }

}
