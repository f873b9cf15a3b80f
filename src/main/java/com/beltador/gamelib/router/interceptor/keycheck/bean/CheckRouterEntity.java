package com.beltador.gamelib.router.interceptor.keycheck.bean;

import java.util.Map;

/**
 * One check of a route: when the request matches condition (json path to value or pattern), the
 * groups in config (comma separated) must be configured.
 */
public class CheckRouterEntity {

    public Map<String, Object> condition;
    public String config;
}
