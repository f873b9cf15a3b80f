/*
 * Resolves the sub-channel id once and caches it. It reads "subPlatId" from the channel info that
 * MultiChannel extracts from the APK at publicSourceDir, and falls back to the U8_Sub_Channel int
 * config.
 */
package com.beltador.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.mulchannel.MultiChannel;

import java.util.Map;

public class SubChannelIdProvider extends TlogFieldValue.FieldValueProvider<Integer> {

    public static Integer cachedSubPlatId;

    /**
     * Synchronized so that concurrent first calls read only once. Later calls return the cached
     * value without rereading.
     */
    public synchronized static Integer getId() {
        if (cachedSubPlatId == null) {
            cachedSubPlatId = readSubPlatId(DALREMEX.getInstance().getApplication());
        }
        return cachedSubPlatId;
    }

    /**
     * A missing or non-numeric value falls back to the config, so "12" gives 12 but "12a" uses
     * U8_Sub_Channel.
     */
    public static int readSubPlatId(Context context) {
        String value = readSubPlatIdFromChannelInfo(context);
        if (value == null) {
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            PGLog.w(e);
            return ResUtils.getIntConfig(context, "U8_Sub_Channel");
        }
    }

    @Override
    public Integer provide() {
        return getId();
    }

    public static String readSubPlatIdFromChannelInfo(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            String path = info.publicSourceDir;
            Map<?, ?> map = MultiChannel.getChannelInfo(path, true);
            if (map == null) {
                return null;
            }
            Object value = map.get("subPlatId");
            return value == null ? null : value.toString();
        } catch (Exception e) {
            PGLog.w(e);
        }
        return null;
    }
}
