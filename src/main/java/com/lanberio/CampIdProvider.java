/*
 * Resolves the campaign id once and caches it. The campid entry in the installed APK's channel
 * info is read first, and the app config entry camp_id, defaulting to an empty string, is the
 * fallback.
 */
package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class CampIdProvider extends ValueSource.ValueProvider<String> {

    public static String campId;

    public static synchronized String getId() {
        // Because getId is synchronized, only one caller runs the lazy load, and later calls
        // return the cached value without reading the APK again.
        if (campId == null) {
            campId = resolveCampId(DALREMEX.getInstance().getApplication());
        }
        return campId;
    }

    public static String readCampIdFromApk(Context context) {
        try {
            Map<?, ?> channelInfo = MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);
            if (channelInfo != null) {
                // A value under campid that is not a String throws ClassCastException here. The
                // catch logs it and null is returned, so the config value is used.
                return (String) channelInfo.get("campid");
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    public static String resolveCampId(Context context) {
        String source = readCampIdFromApk(context);
        if (source != null) {
            return source;
        }
        String campId = ResUtils.getConfig(context, "camp_id", "");
        return campId;
    }

    @Override
    public String provide() {
        return getId();
    }
}
