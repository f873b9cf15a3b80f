package com.beltador.gamelib.Plugin.base;

/**
 * Base of every plugin created by PluginFactory.
 */
public interface IPlugin {
    boolean isSupportMethod(String funcName);
}
