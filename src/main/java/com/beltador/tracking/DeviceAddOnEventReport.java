/*
 * Builds the SDKRouterEventDeviceAddOn event, which pairs identifiers saved at first install with
 * their current values. The constructor fixes the request, activity and session IDs. prepare runs
 * the base prepare, copies the first-install IDs from FirstInstallPrefs.getData, and reads the
 * current Android ID, user agent and system language from SystemInfo. Current device, box,
 * AppsFlyer, Firebase, GAID and OAID values are not assigned here; their fields name provider
 * classes instead.
 */
package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

/**
 * 设备属性上报
 */
public class DeviceAddOnEventReport extends TLogEvent {

    @FieldOrder(1)
    public String requestID2;

    @FieldOrder(2)
    public String activityID;

    @FieldOrder(3)
    public String sessionID;

    @TlogFieldValue(value = DeviceIdProvider.class)
    @FieldOrder(4)
    public String deviceID2;

    @TlogFieldValue(value = PuidProvider.class)
    @FieldOrder(5)
    public String paperDevice2;

    @FieldOrder(6)
    public String firstInsBoxID2;

    @TlogFieldValue(value = BoxIdProvider.class)
    @FieldOrder(7)
    public String dynamicBoxID;

    @FieldOrder(8)
    public String firstInsAFID;

    @TlogFieldValue(value = AppsFlyerIdProvider.class)
    @FieldOrder(9)
    public String dynamicAFID;

    @FieldOrder(10)
    public String firstInsFirebaseID;

    @TlogFieldValue(value = FirebaseUidProvider.class)
    @FieldOrder(11)
    public String dynamicFirebaseID;


    @FieldOrder(12)
    public String firstInsIDFA;

    @FieldOrder(13)
    public String dynamicIDFA;


    @FieldOrder(14)
    public String firstInsIDFV;

    @FieldOrder(15)
    public String dynamicIDFV;


    @FieldOrder(16)
    public String firstInsAndroidID;


    @FieldOrder(17)
    public String dynamicAndroidID;

    @FieldOrder(18)
    public String firstInsGaid;

    @TlogFieldValue(value = GaidProvider.class)
    @FieldOrder(19)
    public String dynamicGaid;

    @FieldOrder(20)
    public String firstInsOaid;


    @TlogFieldValue(value = OaidProvider.class)
    @FieldOrder(21)
    public String dynamicOaid;

    @FieldOrder(22)
    public String firstInsCAID;

    @FieldOrder(23)
    public String dynamicCAID;

    @FieldOrder(24)  // 获取设备UserAgent
    public String userAgent;
    @FieldOrder(25)  // 系统语言
    public String systemLang;


    @FieldOrder(26)
    public String eventValue200;
    @FieldOrder(27)
    public String eventValue201;

    @FieldOrder(28)
    public String eventValue202;

    @FieldOrder(29)
    public String eventValue203;

    @FieldOrder(30)
    public String eventValue204;

    @FieldOrder(31)
    public String eventValue205;

    @FieldOrder(32)
    public String eventValue206;

    @FieldOrder(33)
    public String eventValue207;

    @FieldOrder(34)
    public String eventValue208;

    @FieldOrder(35)
    public String eventValue209;


    public DeviceAddOnEventReport() {
        super("SDKRouterEventDeviceAddOn");
        // requestID2 is a 36-character dashed UUID. activityID takes SessionIdProvider's
        // 32-character dashless ID, which is replaced each time the app returns to foreground.
        // sessionID holds the EVENT_ID value as text.
        requestID2 = UuidIdProvider.newId();
        activityID = SessionIdProvider.getId();
        sessionID = String.valueOf(SessionInfo.EVENT_ID.getValue());
    }

    @Override
    public void prepare() {
        super.prepare();

        // getData drops a stored first-install box ID that does not start with 'b' or 'B', so
        // firstInsBoxID2 is then null.
        FirstInstallPrefs.FirstInstallData firstInsData = FirstInstallPrefs.getData();
        firstInsAndroidID = firstInsData.getAndroidId();
        firstInsBoxID2 = firstInsData.getBoxId();
        firstInsAFID = firstInsData.getAfid();
        firstInsOaid = firstInsData.getOaid();
        firstInsFirebaseID = firstInsData.getFirebaseId();
        firstInsGaid = firstInsData.getGaid();

        dynamicAndroidID = SystemInfo.DeviceInfo.androidId();
        userAgent = SystemInfo.DeviceInfo.userAgent();
        systemLang = SystemInfo.DeviceInfo.systemLang();
        // A second user agent, from SessionInfo, alongside the SystemInfo one in userAgent.
        eventValue200 = SessionInfo.getUserAgent();
    }

    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
