/*
 * Decides whether a device identifier string carries a real value.
 */
package com.dalmeto.android.echotracker.util;

import android.text.TextUtils;

public class Utils {
    public static final String NULL = "null";
    
    public static boolean isEffectiveId(String id) {
        boolean isEffectiveId = true;
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String effective_id = StringUtils.toLowerCase(id);
        // Lowercased ids made only of zeros and hyphens, such as 0000-00, or equal to unknown or
        // null, are rejected.
        if (effective_id.matches("[0-]+")
                || effective_id.equals("unknown")
                || effective_id.equals(NULL)) {
            isEffectiveId = false;
        }
        return isEffectiveId;
    }
}
