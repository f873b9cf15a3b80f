/*
 * Push plugin calls: device id, registration, application start and tag handling.
 */
package com.beltador.gamelib.Plugin.base;

import android.app.Application;

/**
 * Push plugin contract.
 */
public interface IPush extends IPlugin {

    String getDeviceId();

    void onRegisterPush();

    void onApplicationCreated(Application application);

    /**
     * Takes varargs, so one call can add or remove several tags.
     */
    void addTag(String... tags);

    void removeTag(String... tags);
}
