package com.dalmeto.push.firebase;

import com.dalmeto.sdk.core.XServiceManager;
import com.dalmeto.sdk.push.api.remote.IRemotePush;

/**
 * Tells whether the new push module is present: an IRemotePush implementation named in the
 * service assets.
 */
public class VersionCompat {

    public static boolean isNewPush() {
        return XServiceManager.getServiceOrNull(IRemotePush.class) != null;
    }
}
