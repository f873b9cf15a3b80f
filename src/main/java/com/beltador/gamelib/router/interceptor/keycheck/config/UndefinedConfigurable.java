package com.beltador.gamelib.router.interceptor.keycheck.config;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

/**
 * Stand-by source that reports no key as configured, while location still names where it points,
 * e.g. "json/a.json".
 */
public class UndefinedConfigurable implements Configurable {

    public String type;
    public String path;

    public UndefinedConfigurable(String type, String path) {
        this.type = type;
        this.path = path;
    }

    @Override
    public String location() {
        return type + "/" + path;
    }

    @Override
    public boolean isConfigured(String key) {
        return false;
    }
}
