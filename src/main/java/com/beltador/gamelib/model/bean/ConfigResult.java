/*
 * Server reply wrapping a ServerConfig object in config, which is null until set.
 */
package com.beltador.gamelib.model.bean;

public class ConfigResult extends BaseSvrResult {

    public ServerConfig config;

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}
