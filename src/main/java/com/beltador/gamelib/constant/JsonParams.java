package com.beltador.gamelib.constant;

import com.beltador.gamelib.constant.impl.FastJsonParams;

/**
 * Read access to the JSON parameters of a route.
 */
public abstract class JsonParams {

    public static JsonParams of(String json) {
        return new FastJsonParams(json);
    }

    public abstract boolean contains(String... keys);

    public abstract String getString(String key);
}
