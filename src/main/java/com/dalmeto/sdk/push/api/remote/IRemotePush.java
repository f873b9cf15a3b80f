/*
 * Declares a push service contract, an XService, for startup, device token lookup and tag changes
 * reported through a callback.
 */
package com.dalmeto.sdk.push.api.remote;

import android.app.Application;

import com.dalmeto.sdk.core.service.XService;

public interface IRemotePush extends XService {

    void init();

    String getDeviceToken();

    void startup(Application app);

    void addTag(String[] tags, HandleTagCallback callback);

    void removeTag(String[] tags, HandleTagCallback callback);
}
