/*
 * Builds the SDKRouterEventDeviceAddOn record, which pairs ids captured at first install with
 * their current values. activityID, sessionID and requestID2 are fixed when the object is created.
 * prepare() runs the parent's prepare, copies the first-install ids from TlogIdStore, and reads
 * the android id, user agent and system language from the phone info. Several current ids carry
 * FieldFallback providers instead of being set here.
 */
package com.lanberio;

/**
 * 设备附加数据 SDKRouterEventDeviceAddOn
 */
@SuppressWarnings({"NullableProblems", "unused"})
public class DeviceAddOnEventRecord extends BaseEvent {

    @FieldIndex(2f)
    public String activityID = ForegroundIdProvider.getId();

    // Taken from EventStore's lazily made id at construction and stored as a string.
    @FieldIndex(3f)
    public String sessionID = String.valueOf(EventStore.eventIdLazy.getValue());

    // Has index 1 though it is declared third, so it is numbered before activityID at 2 and
    // sessionID at 3.
    @FieldIndex(1f)
    public String requestID2 = IdGenerator.newId();

    @FieldIndex(4f)
    @FieldFallback(DeviceIdSource.class)
    public String deviceID2;

    @FieldIndex(5f)
    @FieldFallback(PuidProvider.class)
    public String paperDevice2;

    @FieldIndex(6f)
    public String firstInsBoxID2;

    @FieldIndex(7f)
    @FieldFallback(BoxIdSource.class)
    public String dynamicBoxID;

    @FieldIndex(8f)
    public String firstInsAFID;

    @FieldIndex(9f)
    @FieldFallback(EventValue4Source.class)
    public String dynamicAFID;
    @FieldIndex(10f)
    public String firstInsFirebaseID;

    @FieldIndex(11f)
    @FieldFallback(EventValue5Source.class)
    public String dynamicFirebaseID;

    @FieldIndex(12f)
    public String firstInsIDFA;

    @FieldIndex(13f)
    public String dynamicIDFA;

    @FieldIndex(14f)
    public String firstInsIDFV;

    @FieldIndex(15f)
    public String dynamicIDFV;

    @FieldIndex(16f)
    public String firstInsAndroidID;

    @FieldIndex(17f)
    public String dynamicAndroidID;

    @FieldIndex(18f)
    public String firstInsGaid;

    @FieldIndex(19f)
    @FieldFallback(GaidProvider.class)
    public String dynamicGaid;

    @FieldIndex(20f)
    public String firstInsOaid;

    @FieldIndex(21f)
    @FieldFallback(OaidProvider.class)
    public String dynamicOaid;

    @FieldIndex(22f)
    public String firstInsCAID;

    @FieldIndex(23f)
    public String dynamicCAID;

    @FieldIndex(24f)
    public String userAgent;

    @FieldIndex(25f)
    public String systemLang;

    @FieldIndex(26f)
    public String eventValue200;

    @FieldIndex(27f)
    public String eventValue201;

    @FieldIndex(28f)
    public String eventValue202;

    @FieldIndex(29f)
    public String eventValue203;

    @FieldIndex(30f)
    public String eventValue204;

    @FieldIndex(31f)
    public String eventValue205;

    @FieldIndex(32f)
    public String eventValue206;

    @FieldIndex(33f)
    public String eventValue207;

    @FieldIndex(34f)
    public String eventValue208;

    @FieldIndex(35f)
    public String eventValue209;


    public DeviceAddOnEventRecord() {
        super("SDKRouterEventDeviceAddOn");
    }

    @Override
    public void prepare() {
        super.prepare();
        // All six first-install values are read from the same TlogIdStore object.
        TlogIdStore.FirstInstallIds firstInstallIds = TlogIdStore.getData();
        firstInsAndroidID = firstInstallIds.getAndroidId();
        firstInsBoxID2 = firstInstallIds.getBoxId();
        firstInsAFID = firstInstallIds.getAfid();
        firstInsOaid = firstInstallIds.getOaid();
        firstInsFirebaseID = firstInstallIds.getFirebaseId();
        firstInsGaid = firstInstallIds.getGaid();

        SdkUtils.PhoneInfo phoneInfo = null;
        dynamicAndroidID = phoneInfo.androidId();
        userAgent = phoneInfo.userAgent();
        systemLang = phoneInfo.systemLang();
        // eventValue200 takes EventStore's user agent, while userAgent above comes from the phone
        // info, so the record carries both.
        eventValue200 = EventStore.getUserAgent();
    }

    // Returns Float.MAX_VALUE, which is larger than every FieldIndex declared here.
    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
