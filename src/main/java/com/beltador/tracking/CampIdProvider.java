/*
 * Resolves a campaign id once per process and caches it. The "campid" entry of the APK channel
 * info, read through MultiChannel, is tried first. The "camp_id" config value, which defaults to
 * an empty string, is used only when the APK gives null.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class CampIdProvider extends TlogFieldValue.FieldValueProvider<String> {

    public static String cachedCampId;

    /**
     * Synchronized so that concurrent first calls resolve the id only once. Any non-null result,
     * including an empty string, stays cached until cachedCampId is set back to null.
     */
    public static synchronized String getId() {
        if (cachedCampId == null) {
            cachedCampId = resolveCampId(DALREMEX.getInstance().getApplication());
        }
        return cachedCampId;
    }

    @Override
    public String provide() {
        return getId();
    }

    public static String readCampIdFromApk(Context context) {
        try {
            Map<String, String> channelInfo = (Map<String, String>) MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);

            if (channelInfo != null) {
                return channelInfo.get("campid");
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    public static String resolveCampId(Context context) {
        String campId = readCampIdFromApk(context);
        if (campId != null) return campId;

        return ResUtils.getConfig(context, "camp_id", "");
    }
}
