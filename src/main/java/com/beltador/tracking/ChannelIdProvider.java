/*
 * Resolves the channel id once per process and caches it. The "channel" entry of the APK channel
 * info is tried first. The "CHANNEL_ID" config value, which defaults to "_default_", is used when
 * the APK gives null.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class ChannelIdProvider extends TlogFieldValue.FieldValueProvider<String> {

    public static String cachedChannelId;

    public static synchronized String getId() {
        if (cachedChannelId == null) {
            cachedChannelId = readChannel(DALREMEX.getInstance().getApplication());
        }
        return cachedChannelId;
    }

    @Override
    public String provide() {
        return getId();
    }

    public static String readChannelFromApk(Context context) {
        try {
            Map<String, String> channelInfo = (Map<String, String>) MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);

            if (channelInfo != null) {
                return channelInfo.get("channel");
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }

    public static String readChannel(Context context) {
        String channel = readChannelFromApk(context);
        if (channel != null) return channel;

        return ResUtils.getConfig(context, "CHANNEL_ID", "_default_");
    }
}
