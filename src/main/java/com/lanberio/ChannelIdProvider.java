/*
 * Resolves the channel id once per process and caches it. The channel entry in the installed APK's
 * channel info is read first, with the CHANNEL_ID config value, defaulting to _default_, as the
 * fallback.
 */
package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class ChannelIdProvider extends ValueSource.ValueProvider<String> {

    public static String channelId;

    public static synchronized String getId() {
        // This runs under the class lock, so only the first call that finds no cached value reads
        // the APK and config.
        if (channelId == null) {
            channelId = readChannel(DALREMEX.getInstance().getApplication());
        }
        return channelId;
    }

    public static String readChannel(Context context) {
        // A missing map, a missing channel key or a thrown exception all give null here, which
        // selects the config value.
        String source = readChannelFromApk(context);
        if (source != null) {
            return source;
        }
        return ResUtils.getConfig(context, "CHANNEL_ID", "_default_");
    }

    @Override
    public String provide() {
        return getId();
    }

    public static String readChannelFromApk(Context context) {
        try {
            Map<?, ?> channelInfo = MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);
            if (channelInfo != null) {
                return (String) channelInfo.get("channel");
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }
}
