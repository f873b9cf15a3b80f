/*
 * Gives compat-built modules thin bridges to the DALREMEX singleton. Game callbacks go straight to
 * its sendCB2Unity. A lifecycle delegate is wrapped in an ActivityLifecycleListener that forwards
 * each of the fourteen events, unchanged, to the matching delegate method. The server config is
 * rebuilt from the cached client config string in PCPrefer rather than taken from DALREMEX's own
 * ServerConfig. The class keeps no state of its own.
 */
package com.beltador.compat;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.entities.ServerConfigCompat;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.model.bean.result.BaseResult;

/**
 * DALREMEX calls for modules built against the compat layer.
 */
public class DALREMEXCompat {

    /**
     * Hands the result for the given route to the game through DALREMEX's sendCB2Unity, with no
     * checks or changes here.
     */
    public static void callback2Game(String route, BaseResult result) {
        DALREMEX.getInstance().sendCB2Unity(route, result);
    }

    /**
     * Each call registers a new wrapper object around the delegate. The delegate is captured as
     * is, so a null one throws on the first forwarded event.
     */
    public static void addActivityLifeCycleListener(final ActivityLifecycleDelegate delegate) {
        DALREMEX.getInstance().addActivityLifeCycleListener(new ActivityLifecycleListener() {
            // Every override passes its arguments on untouched. Events the delegate leaves at its
            // empty default methods end there.
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                delegate.onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                delegate.onConfigurationChanged(activity, newConfig);
            }

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                delegate.onCreate(activity, savedInstanceState);
            }

            @Override
            public void onDestroy(Activity activity) {
                delegate.onDestroy(activity);
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                delegate.onNewIntent(activity, intent);
            }

            @Override
            public void onPause(Activity activity) {
                delegate.onPause(activity);
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                delegate.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }

            @Override
            public void onRestart(Activity activity) {
                delegate.onRestart(activity);
            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
                delegate.onRestoreInstanceState(activity, savedInstanceState);
            }

            @Override
            public void onResume(Activity activity) {
                delegate.onResume(activity);
            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {
                delegate.onSaveInstanceState(activity, outState);
            }

            @Override
            public void onStart(Activity activity) {
                delegate.onStart(activity);
            }

            @Override
            public void onStop(Activity activity) {
                delegate.onStop(activity);
            }

            @Override
            public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
                delegate.onWindowFocusChanged(activity, hasFocus);
            }
        });
    }

    /**
     * Read from the cached server config answer, so the switches that ServerConfig does not hold
     * are kept. Without a usable cache the defaults apply.
     */
    public static ServerConfigCompat getServerConfig() {
        // With no cached answer this gives null, and the code falls straight through to the
        // defaults.
        String cached = PCPrefer.getString(PCPrefer.CLIENT_CONFIG, null);
        try {
            // The cache must be a JSON object holding a "config" object; a missing key yields null
            // and the defaults. Malformed text throws and is caught below.
            JSONObject config = cached == null ? null : JSON.parseObject(cached).getJSONObject("config");
            if (config != null) {
                // fastjson copies the config object's fields onto ServerConfigCompat by name, so
                // switches that ServerConfig lacks survive here.
                return config.toJavaObject(ServerConfigCompat.class);
            }
        } catch (Exception e) {
            // A parse failure is only logged as a warning, and the defaults are returned after it.
            PGLog.w(e);
        }
        // Every call re-reads and re-parses the cache and builds a fresh default object. Nothing
        // is cached between calls.
        return new ServerConfigCompat();
    }
}
