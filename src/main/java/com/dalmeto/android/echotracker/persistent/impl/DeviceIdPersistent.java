/*
 * Supplies the device id stored under "deviceId". When create is called, it tries the value in the
 * OAID store first, then the Android ID, and finally a random UUID; each candidate must pass
 * Utils.isEffectiveId. The id is stored as plain text with no conversion.
 */
package com.dalmeto.android.echotracker.persistent.impl;

import com.dalmeto.android.echotracker.persistent.PersistentStorage;
import com.dalmeto.android.echotracker.util.SystemUtils;
import com.dalmeto.android.echotracker.util.Utils;

import java.util.UUID;

/**
 * description: 生成、获取、持久化“deviceId”
 */
public class DeviceIdPersistent extends PersistentStorage<String> {

    /**
     * Source of the first candidate id; create reads it again on every call.
     */
    private OaidPersistent mOaidPersistent;

    public DeviceIdPersistent(OaidPersistent oaidPersistent) {
        mOaidPersistent = oaidPersistent;
    }

    @Override
    public String getStoreKey() {
        return "deviceId";
    }

    @Override
    public String create() {
        String id = mOaidPersistent.get();
        if (Utils.isEffectiveId(id)) {
            return id;
        }

        // OAID无效时退回到androidId，再退回到随机UUID
        id =  SystemUtils.Device.androidId();
        if (Utils.isEffectiveId(id)) {
            return id;
        }

        // Reached only when neither the OAID nor the Android ID passes the check, so each such
        // call yields a different id.
        return UUID.randomUUID().toString();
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
