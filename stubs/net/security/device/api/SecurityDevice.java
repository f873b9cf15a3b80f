// Stand-in for the Alibaba device-security SDK's net.security.device.api.SecurityDevice (not served by any registry); init never succeeds and there is no session.
package net.security.device.api;

import android.content.Context;

public class SecurityDevice {

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
    }

    public SecuritySession getSession() {
        return null;
    }
}
