/*
 * Keeps the login id string under "loginId" unchanged. create returns null, so no id is ever
 * generated here.
 */
package com.dalmeto.android.echotracker.persistent.impl;

import com.dalmeto.android.echotracker.persistent.PersistentStorage;

/**
 * description: 生成、获取、持久化“loginId”
 */
public class LoginIdPersistent extends PersistentStorage<String> {

    @Override
    public String getStoreKey() {
        return "loginId";
    }

    @Override
    public String create() {
        return null;
    }

    @Override
    public String deserialization(String value) {
        return value;
    }

    @Override
    public String serialization(String cacheObject) {
        return cacheObject;
    }

}
