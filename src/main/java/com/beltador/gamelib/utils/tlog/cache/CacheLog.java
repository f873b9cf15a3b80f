/*
 * Holds one cached log entry as an optional router name plus the log text, in the shape fastjson
 * writes to and reads from cache files.
 */
package com.beltador.gamelib.utils.tlog.cache;

import com.alibaba.fastjson.annotation.JSONField;

public class CacheLog {

    @JSONField(name = "router")
    private String router;
    /**
     * Serialized under the JSON key "params", not "log", so any reader of cached files must use
     * this same mapping.
     */
    @JSONField(name = "params")
    private String log;

    public CacheLog() {
    }

    public CacheLog(String log) {
        this.log = log;
    }

    public CacheLog(String router, String log) {
        this.router = router;
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public String getRouter() {
        return router;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
