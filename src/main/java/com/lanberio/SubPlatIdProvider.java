/*
 * Finds the sub-platform id once per process and caches it. The id comes first from the channel
 * info of the installed APK, and from the U8_Sub_Channel config when that value is missing or not
 * a number.
 */
package com.lanberio;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class SubPlatIdProvider extends FieldFallback.IdProvider<Integer> {
    public static Integer cachedSubPlatId;

    public synchronized static Integer getId() {
        // Synchronized, so the lookup runs once; the int result is boxed and reused from then on.
        if (cachedSubPlatId == null) {
            cachedSubPlatId = readSubPlatId(DALREMEX.getInstance().getApplication());
        }
        return cachedSubPlatId;
    }

    public static int readSubPlatId(Context context) {
        String sid = readSubPlatIdFromChannel(context);
        if (sid == null) {
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
        try {
            // A channel value of "12" gives 12; a value of "abc" throws, and the config value is
            // used instead.
            return Integer.parseInt(sid);
        } catch (NumberFormatException e) {
            PGLog.w(e);
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
    }

    @Override
    public Integer provide() {
        return getId();
    }

    public static String readSubPlatIdFromChannel(Context context) {
        try {
            // A null map, a missing key or any exception while reading the channel info all end as
            // null.
            Map<?, ?> map = MultiChannel.getChannelInfo(context.getApplicationInfo().publicSourceDir, true);
            if (map == null) {
                return null;
            }
            Object obj = map.get("subPlatId");
            if (obj == null) {
                return null;
            }
            return obj.toString();
        } catch (Exception e) {
            PGLog.w(e);
            return null;
        }
    }
}
