/*
 * Adapts a fastjson JSONObject to the JsonParams lookups. It is built either from an existing
 * object or by parsing a JSON string, and key checks and string reads go straight to that object.
 */
package com.beltador.gamelib.constant.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.constant.JsonParams;

public class FastJsonParams extends JsonParams {

    private final JSONObject json;

    public FastJsonParams(JSONObject json) {
        this.json = json;
    }

    @Override
    public boolean contains(String... keys) {
        // Every key must be present for true; an empty keys array returns true.
        for (String key : keys){
            if (!json.containsKey(key)){
                return false;
            }
        }
        return true;
    }

    @Override
    public String getString(String key) {
        return json.getString(key);
    }

    public FastJsonParams(String data) {
        this.json = JSON.parseObject(data);
    }
}
