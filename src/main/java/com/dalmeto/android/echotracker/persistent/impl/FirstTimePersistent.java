/*
 * Keeps the "isFirstTime" flag as the text "true" or "false", and create gives true.
 */
package com.dalmeto.android.echotracker.persistent.impl;

import com.dalmeto.android.echotracker.persistent.PersistentStorage;

/**
 * description: 生成、获取、持久化“isFirstTime”
 */
public class FirstTimePersistent extends PersistentStorage<Boolean> {

    @Override
    public String getStoreKey() {
        return "isFirstTime";
    }

    @Override
    public Boolean create() {
        return true;
    }

    @Override
    public String serialization(Boolean cacheObject) {
        return String.valueOf(cacheObject);
    }

    @Override
    public Boolean deserialization(String value) {
        // Boolean.parseBoolean returns false for null or any text other than "true" (ignoring
        // case), so unreadable stored text reads as not first time.
        return Boolean.parseBoolean(value);
    }
}
