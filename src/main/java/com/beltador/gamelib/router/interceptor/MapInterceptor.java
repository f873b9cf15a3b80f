/*
 * Abstract interceptor that keeps a thread-safe route-to-string map, where setInterception stores
 * each extra value under its route and the public helpers give direct access to the same map.
 */
package com.beltador.gamelib.router.interceptor;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MapInterceptor implements RouterInterceptor {

    public final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    public boolean contains(String key) {
        return map.containsKey(key);
    }

    public String get(String key) {
        return map.get(key);
    }

    public String put(String key, String value) {
        return map.put(key, value);
    }

    public String remove(String key) {
        return map.remove(key);
    }

    @Override
    public void setInterception(String route, String extra, String method) {
        // ConcurrentHashMap rejects null keys and values, so a null route or extra throws
        // NullPointerException; a repeated route overwrites the earlier extra, and method is
        // ignored.
        map.put(route, extra);
    }
}
