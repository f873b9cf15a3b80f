/*
 * Keeps the first value seen for six identifiers (Android, box, GAID, OAID, Firebase, AppsFlyer)
 * in the tlog_persist preferences. IdReceiver, registered with TLogIdManager by
 * registeridDispatcher, copies each dispatched ID into the shared FirstInstallData instance and
 * saves it through restore. restore writes a key only when the stored value is not yet effective,
 * apart from its box-ID rule. getData, also used by provide, reads the saved values back as a new
 * FirstInstallData.
 */
package com.beltador.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.util.Map;

/**
 * 首次安装时一些参数，如果为 null 就再持久化后续获得的参数。
 */
public class FirstInstallPrefs extends FieldValueProvider<FirstInstallPrefs.FirstInstallData> {
    public static SharedPreferences prefs;

    /**
     * Created lazily from the DALREMEX application; synchronized so concurrent first calls create
     * one instance.
     */
    public static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = DALREMEX.getInstance().getApplication().getSharedPreferences("tlog_persist", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static FirstInstallData getData() {
        Map<String, ?> map = getPrefs().getAll();
        // String.valueOf turns a missing key into "null", which is not a box ID, so the removal
        // also runs when the key is absent. Any stored value not starting with 'b' or 'B' is
        // removed from the map and from the preferences.
        if (!BoxIdProvider.isBoxId(String.valueOf(map.get("firstInsBoxID2")))) {
            map.remove("firstInsBoxID2");
            getPrefs().edit().remove("firstInsBoxID2").commit();
        }
        // Going through a JSON string lets fastjson fill FirstInstallData by its JSONField names,
        // which match the preference keys.
        return JSON.parseObject(JSON.toJSONString(map), FirstInstallData.class);
    }

    public static void registeridDispatcher() {
        // The receiver is registered before the current Android ID is dispatched as type
        // "android".
        TLogIdManager.getInstance().register(new IdReceiver());
        TLogIdManager.getInstance().dispatch("android", SystemInfo.DeviceInfo.androidId());
    }

    public static class IdReceiver implements TLogIdManager.IdDispatcher {
        @Override
        public void onIdReceived(String idType, String id) {
            System.out.printf("type=%s, value=%s%n", idType, id);
            // An unknown non-empty type sets no field, but save still runs on the shared instance.
            if (TextUtils.isEmpty(idType)) return;

            // Every call updates this one shared instance, so IDs set by earlier calls are passed
            // to save again with each new one.
            FirstInstallData data = FirstInstallData.getInstance();
            switch (idType) {
                case "android": {
                    data.setAndroidId(id);
                    break;
                }
                case "box": {
                    data.setBoxId(id);
                    break;
                }
                case "oaid": {
                    data.setOaid(id);
                    break;
                }
                case "firebase": {
                    data.setFirebaseId(id);
                    break;
                }
                case "appsflyer": {
                    data.setAfid(id);
                    break;
                }
                case "gaid": {
                    data.setGaid(id);
                    break;
                }
            }
            data.save();
        }

        private IdReceiver() {
        }
    }


    public synchronized static void restore(FirstInstallData data) {
        // JSON conversion yields keys named by JSONField, such as firstInsBoxID2, the same keys
        // getData reads.
        Map<String, Object> map = JSON.parseObject(JSON.toJSONString(data), new TypeReference<Map<String, Object>>() {
        }.getType());
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = getPrefs().edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String id = (value == null) ? null : value.toString();
            String oldVal = prefs.getString(key, null);
            // For firstInsBoxID2, a box ID replaces a stored value that is not one; for example,
            // stored "x9" and new "b12" writes "b12". Otherwise a key is written only when its
            // stored value is not effective and the new one is.
            if ("firstInsBoxID2".equals(key) && !BoxIdProvider.isBoxId(oldVal) && BoxIdProvider.isBoxId(id)) {
                PGLog.i(String.format("persistence %s=%s", key, id));
                editor.putString(key, id);
            } else if (!FieldValueProvider.isEffectiveId(oldVal) && FieldValueProvider.isEffectiveId(id)) {
                PGLog.i(String.format("persistence %s=%s", key, id));
                editor.putString(key, id);
            }
        }
        // All qualifying keys are written in one synchronous commit.
        editor.commit();
    }

    public static class FirstInstallData {
        public final static FirstInstallData INSTANCE = new FirstInstallData();

        public static FirstInstallData getInstance() {
            return INSTANCE;
        }

        @JSONField(name = "firstInsAndroidID")
        public String androidId;

        @JSONField(name = "firstInsBoxID2")
        public String boxId;

        @JSONField(name = "firstInsGaid")
        public String gaid;

        @JSONField(name = "firstInsOaid")
        public String oaid;

        @JSONField(name = "firstInsFirebaseID")
        public String firebaseId;

        @JSONField(name = "firstInsAFID")
        public String afid;

        public void save() {
            FirstInstallPrefs.restore(this);
        }

        public String getAndroidId() {
            return androidId;
        }

        public FirstInstallData setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public String getBoxId() {
            return boxId;
        }

        public FirstInstallData setBoxId(String boxId) {
            this.boxId = boxId;
            return this;
        }

        public String getGaid() {
            return gaid;
        }

        public FirstInstallData setGaid(String gaid) {
            this.gaid = gaid;
            return this;
        }

        public String getOaid() {
            return oaid;
        }

        public FirstInstallData setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public String getFirebaseId() {
            return firebaseId;
        }

        public FirstInstallData setFirebaseId(String firebaseId) {
            this.firebaseId = firebaseId;
            return this;
        }

        public String getAfid() {
            return afid;
        }

        public FirstInstallData setAfid(String afid) {
            this.afid = afid;
            return this;
        }
    }

    @Override
    public FirstInstallData provide() {
        return getData();
    }

}
