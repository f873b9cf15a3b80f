// Stand-in for com.meituan.android.walle.ChannelReader (Walle channel reader, not served by a registry).
package com.meituan.android.walle;

import java.io.File;

public final class ChannelReader {

    private ChannelReader() {
    }

    /**
     * The channel info written into the APK's signing block, or null when the APK has none. This
     * stand-in reads no signing block, so it answers as for an APK packed without a channel.
     */
    public static ChannelInfo get(File apkFile) {
        return null;
    }
}
