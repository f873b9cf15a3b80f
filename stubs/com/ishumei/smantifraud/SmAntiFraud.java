// Stand-in for the Shumei anti-fraud SDK's com.ishumei.smantifraud.SmAntiFraud (not served by any registry); it collects nothing and has no device id.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;

public class SmAntiFraud {

    public static void create(Context context, SmOption option) {
    }

    public static String getDeviceId() {
        return "";
    }

    public static class SmOption {
        public void setOrganization(String organization) {
        }

        public void setAppId(String appId) {
        }

        public void setPublicKey(String publicKey) {
        }

        public void setNotCollect(Set<String> notCollect) {
        }

        public void setUsingHttps(boolean usingHttps) {
        }
    }
}
