/*
 * Keeps one device id per install. init() loads the id from preferences; if the stored value is
 * not effective, it derives one through getNotCachedId(), writes it back and caches it in memory.
 * getId() returns the memory copy, otherwise rereads preferences and caches only an effective
 * value. provide() supplies this id for fields tagged with this class, such as BaseEvent.DeviceID.
 */
package com.beltador.tracking;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

public class DeviceIdProvider extends TlogFieldValue.FieldValueProvider<String> {
    /**
     * Device id cached in memory once loaded from preferences or generated.
     */
    public static volatile String cachedDeviceId;

    public DeviceIdProvider() {

    }

    public static String getId() {
        // volatile lets this unsynchronized read see the value written by the synchronized init().
        // If init() has not run and nothing usable is stored, getId() returns null.
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        String deviceId = PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null);

        if (isEffectiveId(deviceId)) {
            cachedDeviceId = deviceId;
        }

        return cachedDeviceId;
    }

    /**
     * Uses the IMEI, else the OAID, else the Android ID, else the fallback id.
     */
    public static String getNotCachedId() {
        SystemInfo.DeviceInfo deviceInfo = null;
        String deviceId = deviceInfo.imei();

        // Only the IMEI is tested with isEmpty; each later candidate must pass isEffectiveId
        // before the next fallback is tried.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OaidProvider.getOaid();

            if (!isEffectiveId(deviceId)) {
                deviceId = deviceInfo.androidId();

                if (!isEffectiveId(deviceId)) {
                    deviceId = PuidProvider.getId();
                }
            }
        }
        PGLog.d("DeviceIdProvider getNotCachedId: " + deviceId);
        return deviceId;
    }


    public static synchronized void init() {
        if (cachedDeviceId == null) {
            String deviceId = PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null);

            if (isEffectiveId(deviceId)) {
                PGLog.d("DeviceIdProvider getId from cache: " + deviceId);
            } else {
                deviceId = getNotCachedId();
                // The derived id is persisted and cached even when it came from the last fallback.
                PCPrefer.setString(PCPrefer.TLOG_DEVICEID, deviceId);
            }

            PGLog.d("init deviceId: " + deviceId);
            cachedDeviceId = deviceId;
        }
    }

    @Override
    public String provide() {
        return getId();
    }
}
