/*
 * JSON bean for a router call: router, params, urlQueries and headers serialize under those same
 * names through fastjson's JSONField. Instances are built empty, with params only, or with router
 * and params; headers and urlQueries are set afterwards, and router has no getter.
 */
package com.beltador.tracking;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class RouterRequest2 {
    @JSONField(name = "router")
    public String router;
    @JSONField(name = "params")
    public String params;
    @JSONField(name = "urlQueries")
    public String urlQueries;

    @JSONField(name = "headers")
    public Map<String, String> headers;

    public RouterRequest2() {
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }


    public String getUrlQueries() {
        return urlQueries;
    }

    public void setUrlQueries(String urlQueries) {
        this.urlQueries = urlQueries;
    }

    public RouterRequest2(String params) {
        this.params = params;
    }

    public RouterRequest2(String router, String params) {
        this.router = router;
        this.params = params;
    }


    public String getParams() {
        return params;
    }

}
