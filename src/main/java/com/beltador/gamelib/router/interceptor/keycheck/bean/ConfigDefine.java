package com.beltador.gamelib.router.interceptor.keycheck.bean;

/**
 * A key source defined in key_config: its kind (e.g. "json", "property") and asset path.
 */
public class ConfigDefine {

    public String type;
    public String path;
}
