package com.beltador.gamelib.callback;

import android.app.Application;
import android.content.Context;

/**
 * An application proxy (meta-data U8_APPLICATION_PROXY_NAME) that follows the Application's
 * lifecycle.
 */
public interface ApplicationLCListener {

    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate();
}
