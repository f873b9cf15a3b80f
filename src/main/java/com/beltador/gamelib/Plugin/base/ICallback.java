package com.beltador.gamelib.Plugin.base;

import java.util.Map;

/**
 * Gets the parameters a plugin collected; null when it has none.
 */
public interface ICallback {
    void callback(Map<String, Object> params);
}
