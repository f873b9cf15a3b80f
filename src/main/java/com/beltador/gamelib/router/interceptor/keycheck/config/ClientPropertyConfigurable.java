package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

/**
 * The client's developer properties (asset u8_developer_config.properties), the "property" type of
 * key_config.
 */
public class ClientPropertyConfigurable extends PropertyConfigurable {

    public static final String CLIENT_PROPERTY_FILE = "u8_developer_config.properties";

    public ClientPropertyConfigurable(Context context) {
        super(context, CLIENT_PROPERTY_FILE);
    }
}
