/*
 * Supplies the package timestamp as a Long tlog field value, loading it once and caching it in a
 * static field. The "packtime" entry of the installed APK's channel info is preferred, with the
 * "packtime" resource config as fallback, and text that does not parse becomes 0.
 */
package com.beltador.tracking;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class PackTimestampProvider extends TlogFieldValue.FieldValueProvider<Long> {

    /**
     * Null until the first getPackTimestamp call; because it is public, setting it back to null
     * makes the next call load again.
     */
    public static Long cachedTimestamp = null;

    /**
     * Synchronized on the class so that concurrent first calls run the load only once;
     * loadPackTimestamp never returns null, so every later call just returns the cached value.
     */
    public static synchronized Long getPackTimestamp() {
        if (cachedTimestamp == null) {
            // 第一次调用时获取值并缓存
            cachedTimestamp = loadPackTimestamp(DALREMEX.getInstance().getApplication());
        }
        return cachedTimestamp;
    }


    @Override
    public Long provide() {
        return getPackTimestamp();
    }

    /**
     * Any exception, including a null argument, is logged and turns into 0; for example "12345"
     * gives 12345, but " 5" gives 0 because the text is not trimmed.
     */
    public static Long parseTimestamp(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            PGLog.w(e);
            return 0L;
        }
    }

    public static Long loadPackTimestamp(Context context) {
        String channelPackTimeChannel = readChannelPackTime(context);
        // A channel entry that is present but does not parse yields 0 rather than falling back to
        // the config value.
        if (channelPackTimeChannel != null) {
            return parseTimestamp(channelPackTimeChannel);
        }

        String resPackTime = ResUtils.getConfig(context, "packtime", "0");
        return parseTimestamp(resPackTime);
    }

    public static String readChannelPackTime(Context context) {
        try {
            // Channel info is read from the APK at publicSourceDir; any exception is logged and
            // null is returned, so the caller falls back to the config.
            Map<String, String> channelInfo = (Map<String, String>) MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);
            if (channelInfo != null) {
                return channelInfo.get("packtime");
            }
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }
}
