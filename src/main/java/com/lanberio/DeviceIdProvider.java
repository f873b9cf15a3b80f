/*
 * Keeps one device id cached in memory and in PCPrefer under TLOG_DEVICEID. init fills it, reading
 * the stored value first and deriving a fresh id only when the stored one fails isEffectiveId.
 */
package com.lanberio;

import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;

public class DeviceIdProvider extends ValueSource.ValueProvider<String> {

    public static volatile String deviceId;

    public static String getId() {
        // getId never derives an id itself: without init having run, or without an effective
        // stored value, it returns null.
        if (deviceId != null) {
            return deviceId;
        }
        String preferId = PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null);
        if (isEffectiveId(preferId)) {
            deviceId = preferId;
        }
        return deviceId;
    }

    public static String getNotCachedId() {
        DeviceUtils.PhoneInfo phoneInfo = null;
        String id = phoneInfo.imei();
        // When the first id is empty, the code tries the OAID, then the Android id, then
        // PuidProvider, moving on only while the previous value is not effective.
        if (TextUtils.isEmpty(id)) {
            id = OaidProvider.getOaid();
            if (!isEffectiveId(id)) {
                id = phoneInfo.androidId();
                if (!isEffectiveId(id)) {
                    id = PuidProvider.getId();
                }
            }
        }
        PGLog.d("DeviceIdProvider getNotCachedId: " + id);
        return id;
    }

    public static synchronized void init() {
        if (deviceId == null) {
            String id = PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null);
            if (!isEffectiveId(id)) {
                id = getNotCachedId();
                // The derived id is written back so the next init reads it from PCPrefer instead
                // of deriving it again.
                PCPrefer.setString(PCPrefer.TLOG_DEVICEID, id);
            }
            else {
                PGLog.d("DeviceIdProvider getId from cache: " + id);
            }
            PGLog.d("init deviceId: " + id);
            deviceId = id;
        }
    }

    @Override
    public String provide() {
        return getId();
    }
}
