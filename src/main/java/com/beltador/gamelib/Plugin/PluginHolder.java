package com.beltador.gamelib.Plugin;

/**
 * A facade that owns one kind of plugin; PluginManager starts it through init.
 */
public interface PluginHolder {
    void init();
}
