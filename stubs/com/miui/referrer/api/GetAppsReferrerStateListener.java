/* Stand-in for the Xiaomi GetApps store's install-referrer client, which the AppsFlyer library calls and no registry serves. */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
