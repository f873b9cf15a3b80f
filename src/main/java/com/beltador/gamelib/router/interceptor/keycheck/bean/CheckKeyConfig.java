package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content of an assets/key_config/*.json file: defined key sources, named key groups, and per route
 * the groups that must be configured.
 */
public class CheckKeyConfig {

    public Map<String, ConfigDefine> define = new HashMap<>();
    public Map<String, SdkConfig> configurations = new HashMap<>();
    public Map<String, List<CheckRouterEntity>> api = new HashMap<>();
}
