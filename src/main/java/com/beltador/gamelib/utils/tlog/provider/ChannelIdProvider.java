/*
 * Supplies a channel identifier string for log fields, read once and cached in a static field. It
 * first looks up a ChannelReader class by name through reflection and asks it for the channel
 * stored in the installed APK file. If that yields null or throws, it falls back to the CHANNEL_ID
 * config value, with "0" as the default.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.io.File;

public class ChannelIdProvider extends FieldProvider.Provider<String> {


    private static String channelId;

    /**
     * Returns null when the class is missing, a reflective call fails or the reader is null, so
     * readChannel can fall back; exceptions are printed and swallowed.
     */
    private static String fromWallePackaging(Context context) {
        try {
            File file = new File(context.getApplicationInfo().publicSourceDir);
            Object channelReader = ReflectUtil.call(
                    Class.forName("com.meituan.android.walle.ChannelReader"),
                    "get",
                    new Class[]{File.class},
                    file
            );
            if (channelReader != null) {
                return (String) ReflectUtil.call(channelReader, "getChannel");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first callers read the channel only once; a null result is
     * not cached, and the next call reads again.
     */
    public synchronized static String getId() {
        if (ChannelIdProvider.channelId == null) {
            ChannelIdProvider.channelId = ChannelIdProvider.readChannel(DALREMEX.getInstance().getApplication());
        }
        return ChannelIdProvider.channelId;
    }

    public static String readChannel(Context context) {
        String id = fromWallePackaging(context);
        if (id != null) {
            return id;
        }
        return ResUtils.getConfig(context, "CHANNEL_ID", "0");
    }

    public ChannelIdProvider() {
    }

    @Override
    public String get() {
        return ChannelIdProvider.getId();
    }
}
