package com.beltador.oversea.impl.share;

import android.app.Activity;

import com.facebook.FacebookSdk;

/**
 * Runs a Facebook share action on the UI thread once the Facebook SDK is initialised.
 */
public class FbShareFix {

    public static void share(Activity activity, Runnable action) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        activity.runOnUiThread(action);
    }
}
