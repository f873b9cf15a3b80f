/*
 * Keeps the OAID string under "oaid" unchanged. create returns null instead of generating one, and
 * DeviceIdPersistent.create reads this store first.
 */
package com.dalmeto.android.echotracker.persistent.impl;

import com.dalmeto.android.echotracker.persistent.PersistentStorage;

/**
 * description: 生成、获取、持久化“oaid”
 */
public class OaidPersistent extends PersistentStorage<String> {

    @Override
    public String getStoreKey() {
        return "oaid";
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
