package com.dalmeto.android.echotracker.util;

import com.dalmeto.android.echotracker.api.EchoTracker;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PropertyUtils {
    /**
     * Event names and property keys: a letter, '_' or '$' first, then letters, digits, '_' or '$',
     * at most 100 characters.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("^[a-zA-Z_$][a-zA-Z\\d_$]{0,99}$");

    /**
     * Device and network identifiers, collected only once the tracker is initialized (lower case).
     */
    private static final List<String> COMPLIANCE_KEYS = Arrays.asList(
            "macaddress", "xg", "wifirssi", "signallevel", "telecomoper", "ldns", "network", "ip",
            "ipv6", "osversion", "isemulator", "androidid", "oaid", "deviceid");

    public static boolean checkKeyValidity(String key) {
        boolean valid = key != null && KEY_PATTERN.matcher(key).matches();
        if (!valid) {
            ETLog.e("invalid key: " + key);
        }
        return valid;
    }

    /**
     * Before the tracker is initialized, removes the compliance keys (any letter case) from the
     * given object.
     */
    public static void complianceProcessing(JSONObject properties) {
        if (properties == null || EchoTracker.getInstance().isInitialized()) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            if (COMPLIANCE_KEYS.contains(StringUtils.toLowerCase(keys.next()))) {
                keys.remove();
            }
        }
    }
}
