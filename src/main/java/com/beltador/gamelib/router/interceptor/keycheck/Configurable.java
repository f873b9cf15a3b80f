package com.beltador.gamelib.router.interceptor.keycheck;

import android.content.Context;

import com.beltador.gamelib.router.interceptor.keycheck.config.JsonConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.PropertyConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.UndefinedConfigurable;

/**
 * A place where configuration keys can be set (meta-data, resources, asset files).
 */
public interface Configurable {

    boolean isConfigured(String key);

    /**
     * Where the keys are looked up, used in the "not configured in ..." message.
     */
    String location();

    /**
     * Source for a key_config "define": type "json" or "property" reads the asset at path; any
     * other type gives a source that reports every key as not configured.
     */
    static Configurable create(Context context, String type, String path) {
        if ("json".equals(type)) {
            return new JsonConfigurable(context, path);
        } else if ("property".equals(type)) {
            return new PropertyConfigurable(context, path);
        }
        return new UndefinedConfigurable(type, path);
    }
}
