/*
 * Builds GFApi init parameters from string config values when the application is created, starts
 * GFApi initialisation and hooks GFApi into activity lifecycle events. The init outcome is not
 * returned here. The listener stores it in ENSDK.initResult and calls ENSDK.sendInitResult, which
 * passes it to DALREMEX. attachBaseContext and onTerminate do nothing.
 */
package com.beltador.pcsdktp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.InitParams;

public class ENProxyApplication implements ApplicationLCListener {
    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate(Application application) {
        final InitParams initParams = new InitParams();
        // Each key is read with ResUtils.getStringConfig and set unchecked, so GFApi receives
        // whatever value that call returns for a key that is absent.
        initParams.setAppsflyerKey(ResUtils.getStringConfig(application, "APPSFLYER_APP_KEY"));
        initParams.setGoogleClientId(ResUtils.getStringConfig(application, "GOOGLE_CLIENT_ID"));
        initParams.setTwitterKey(ResUtils.getStringConfig(application, "TWITTER_KEY"));
        initParams.setTwitterSecret(ResUtils.getStringConfig(application, "TWITTER_SECRET"));
        initParams.setAppleClientId(ResUtils.getStringConfig(application, "APPLE_CLIENT_ID"));
        initParams.setAppleRedirectUri(ResUtils.getStringConfig(application, "APPLE_REDIRECT_URI"));
        GFApi.initSDK(application, initParams, new IInitListener() {
            @Override
            public void onInitSuccess() {
                // Success is stored as ret 0 and failure as -101 with GFApi's message. ENSDK.init
                // also calls sendInitResult, so the result reaches DALREMEX whether it lands
                // before or after init.
                ENSDK.initResult = new BaseResult(0, "success");
                ENSDK.sendInitResult();
            }

            @Override
            public void onInitFail(String errorMsg) {
                ENSDK.initResult = new BaseResult(-101, errorMsg);
                ENSDK.sendInitResult();
            }
        });

        // Activity results are passed on with request code, result code and data, but without the
        // activity itself.
        DALREMEXCompat.addActivityLifeCycleListener(new ActivityLifecycleDelegate() {
            @Override
            public void onDestroy(Activity activity) {
                GFApi.onDestroy();
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                GFApi.onActivityResult(requestCode, resultCode, data);
            }

        });
    }


    @Override
    public void onTerminate() {

    }
}
