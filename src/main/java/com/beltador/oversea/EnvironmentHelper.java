package com.beltador.oversea;

import android.content.pm.PackageManager;

import com.beltador.gamelib.DALREMEX;

/**
 * Checks what the device offers to the sign-in providers.
 */
class EnvironmentHelper {

    /**
     * Apple sign-in runs in a WebView, so the device must have one.
     */
    static boolean hasAppleLoginEnv() {
        return DALREMEX.getInstance().getApplication().getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
