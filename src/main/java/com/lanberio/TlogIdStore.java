/*
 * Persists the first valid value seen for several install-time identifiers in the tlog_persist
 * preferences and reads them back as a FirstInstallIds object. Ids arrive through TlogIdReceiver,
 * registered with TLogIdManager, which records each one in the shared FirstInstallIds singleton
 * and then calls restore. restore writes a key only when the stored value is not a valid id and
 * the new one is, so the first valid value sticks. getData drops an invalid box id and maps the
 * preferences to FirstInstallIds through JSON keyed by the JSONField names.
 */
package com.lanberio;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.util.Map;

public class TlogIdStore extends ValueSource.ValueProvider<TlogIdStore.FirstInstallIds> {
    public static SharedPreferences prefs;

    /**
     * Opened lazily, once, under the class lock. Mode 0 is private mode.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = DALREMEX.getInstance().getApplication().getSharedPreferences("tlog_persist", 0);
        }
        return prefs;
    }

    public static FirstInstallIds getData() {
        Map<String, ?> map = getPrefs().getAll();
        // An absent key is checked as the text "null", because String.valueOf turns null into
        // that. A rejected value is removed from both the map and the stored preferences.
        if (!BoxIdProvider.isBoxId(String.valueOf(map.get("firstInsBoxID2")))) {
            map.remove("firstInsBoxID2");
            getPrefs().edit().remove("firstInsBoxID2").commit();
        }
        // The JSON round trip matches preference keys to the JSONField names of FirstInstallIds.
        return JSON.parseObject(JSON.toJSONString(map), FirstInstallIds.class);
    }

    public static void registeridDispatcher() {
        TLogIdManager.getInstance().register(new TlogIdReceiver());
        // Sends the Android id through the same dispatch path as the other ids.
        TLogIdManager.getInstance().dispatch("android", DeviceUtils.PhoneInfo.androidId());
    }

    public static synchronized void restore(TlogIdStore.FirstInstallIds data) {
        TypeReference<Map<String, Object>> typeRef = new TypeReference<Map<String, Object>>() {
        };
        // Converts the ids to a map keyed by the JSONField names, so the keys match the ones
        // getData reads.
        Map<String, Object> map = JSON.parseObject(JSON.toJSONString(data), typeRef.getType());
        SharedPreferences memCache = getPrefs();
        SharedPreferences.Editor diskCache = getPrefs().edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue() == null ? null : entry.getValue().toString();
            // memCache and diskCache refer to the same preferences. The reads see values committed
            // before this call, not the puts made in this loop.
            String memVal = memCache.getString(key, null);
            // Box ids are checked with isBoxId instead of isEffectiveId. Example: an invalid
            // stored value followed by a valid new value is written, but a valid stored value is
            // never replaced.
            if ("firstInsBoxID2".equals(key)) {
                if (!BoxIdProvider.isBoxId(memVal) && BoxIdProvider.isBoxId(value)) {
                    PGLog.i(String.format("persistence %s=%s", key, value));
                    diskCache.putString(key, value);
                }
                continue;
            }
            if (!ValueSource.ValueProvider.isEffectiveId(memVal) && ValueSource.ValueProvider.isEffectiveId(value)) {
                PGLog.i(String.format("persistence %s=%s", key, value));
                diskCache.putString(key, value);
            }
        }
        // One synchronous commit after the loop. Because the method is synchronized, two restores
        // cannot interleave their checks and writes.
        diskCache.commit();
    }


    @Override
    public FirstInstallIds provide() {
        return getData();
    }

    public static class FirstInstallIds {
        /**
         * Shared accumulator updated by TlogIdReceiver; each restore persists all ids gathered so
         * far.
         */
        public static final FirstInstallIds INSTANCE = new FirstInstallIds();
        @JSONField(name = "firstInsAFID")
        public String afid;
        @JSONField(name = "firstInsFirebaseID")
        public String firebaseId;
        @JSONField(name = "firstInsAndroidID")
        public String androidId;
        @JSONField(name = "firstInsBoxID2")
        public String boxId;
        @JSONField(name = "firstInsOaid")
        public String oaid;
        @JSONField(name = "firstInsGaid")
        public String gaid;

        public static TlogIdStore.FirstInstallIds getInstance() {
            return INSTANCE;
        }

        public String getAfid() {
            return afid;
        }

        public TlogIdStore.FirstInstallIds setAfid(String afid) {
            this.afid = afid;
            return this;
        }

        public String getFirebaseId() {
            return firebaseId;
        }

        public TlogIdStore.FirstInstallIds setFirebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
            return this;
        }

        public String getAndroidId() {
            return androidId;
        }

        public TlogIdStore.FirstInstallIds setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public String getBoxId() {
            return boxId;
        }

        public TlogIdStore.FirstInstallIds setBoxId(String boxId) {
            this.boxId = boxId;
            return this;
        }

        public String getOaid() {
            return oaid;
        }

        public TlogIdStore.FirstInstallIds setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public String getGaid() {
            return gaid;
        }

        public TlogIdStore.FirstInstallIds setGaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        public void restoreToPrefs() {
            restore(this);
        }
    }

    public static class TlogIdReceiver implements TLogIdManager.IdDispatcher {
        @Override
        public void onIdReceived(String type, String value) {
            System.out.printf("type=%s, value=%s%n", type, value);
            // An empty type returns before anything is stored. An unknown type still triggers
            // restoreToPrefs with the current values.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            TlogIdStore.FirstInstallIds ids = TlogIdStore.FirstInstallIds.getInstance();
            switch (type) {
                case "appsflyer":
                    ids.setAfid(value);
                    break;
                case "android":
                    ids.setAndroidId(value);
                    break;
                case "firebase":
                    ids.setFirebaseId(value);
                    break;
                case "oaid":
                    ids.setOaid(value);
                    break;
                case "box":
                    ids.setBoxId(value);
                    break;
                case "gaid":
                    ids.setGaid(value);
                    break;
                default:
                    break;
            }
            ids.restoreToPrefs();
        }
    }
}
