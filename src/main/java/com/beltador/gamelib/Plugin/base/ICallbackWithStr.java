package com.beltador.gamelib.Plugin.base;

/**
 * Gets a plugin's text answer; null when it has none.
 */
public interface ICallbackWithStr {
    void callback(String message);
}
