/*
 * Answers isConfigured from the application's manifest meta-data, which is read once into a
 * process-wide instance and copied into a private Bundle.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

public class MetaDataConfigurable implements Configurable {
    private final Bundle metaData;

    /**
     * If the package lookup fails or the manifest has no meta-data, an empty Bundle is used, so
     * every key then reports as not configured.
     */
    private MetaDataConfigurable(Context context) {
        PackageManager pm = context.getPackageManager();
        Bundle metaDataBundle = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaDataBundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (metaDataBundle == null) {
            metaDataBundle = new Bundle();
        }
        metaData = new Bundle(metaDataBundle);
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized MetaDataConfigurable getInstance(Context context) {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new MetaDataConfigurable(context);
        }
        return SingletonHolder.instance;
    }

    @Override
    public boolean isConfigured(String key) {
        // A key counts as configured once it is present, even if its value is empty or null.
        return metaData.containsKey(key);
    }

    @Override
    public String location() {
        return "meta-data";
    }

    public static class SingletonHolder {
        private SingletonHolder() {
        }

        static volatile MetaDataConfigurable instance;
    }
}
