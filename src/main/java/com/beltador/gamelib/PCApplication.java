/*
 * Forwards the application's base-context attachment, creation and termination callbacks to Sdk,
 * each after the framework's own handling through super.
 */
package com.beltador.gamelib;

import android.app.Application;
import android.content.Context;

import com.beltador.gamelib.sdk.Sdk;

public class PCApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is already installed on this Application when Sdk
        // receives both.
        Sdk.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Sdk.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Sdk.onTerminate(this);
    }
}
