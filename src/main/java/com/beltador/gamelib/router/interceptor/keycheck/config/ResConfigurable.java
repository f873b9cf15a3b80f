/*
 * Treats a key as configured when the app's own package defines an Android resource of the given
 * type with that name.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

public class ResConfigurable implements Configurable {

    public final Resources resources;
    public final String packageName;
    public final String type;

    public ResConfigurable(Context context, String type) {
        this.packageName = context.getPackageName();
        this.resources = context.getResources();
        this.type = type;
    }

    @SuppressLint("DiscouragedApi")
    @Override
    public boolean isConfigured(String key) {
        // Resources.getIdentifier returns 0 when nothing matches; for example, key "app_name" with
        // type "string" yields a nonzero id only if R.string.app_name exists.
        int identifier = resources.getIdentifier(key, type, packageName);
        return identifier != 0;
    }

    @Override
    public String location() {
        // For example, type "raw" reports "res/raw".
        return "res/" + type;
    }
}
