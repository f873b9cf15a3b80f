/*
 * Keeps a JSON object of properties under "superProperties", stored as its JSON text, with an
 * empty object as the created default.
 */
package com.dalmeto.android.echotracker.persistent.impl;

import com.dalmeto.android.echotracker.persistent.PersistentStorage;
import com.dalmeto.android.echotracker.util.ETLog;

import org.json.JSONObject;

/**
 * description: 生成、获取、持久化“superProperties”
 */
public class StaticSuperPropertiesPersistent extends PersistentStorage<JSONObject> {

    @Override
    public String getStoreKey() {
        return "superProperties";
    }

    @Override
    public JSONObject create() {
        return new JSONObject();
    }

    @Override
    public String serialization(JSONObject cacheObject) {
        // A null object is written as the text of a new empty object, so the stored text is always
        // parseable JSON.
        return cacheObject == null ? create().toString() : cacheObject.toString();
    }

    @Override
    public JSONObject deserialization(String value) {
        // Text that fails to parse, null included, is logged and replaced by an empty object
        // rather than thrown.
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            ETLog.printStackTrace(e);
            return new JSONObject();
        }
    }
}
