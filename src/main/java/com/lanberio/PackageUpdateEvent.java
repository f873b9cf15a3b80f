/*
 * Describes one package-update report whose annotated public fields the TlogSupport generators
 * collect by reflection into JSON. prepare copies app, channel, network, memory and disk readings
 * in from DALREMEX and DeviceUtils. Fields it leaves alone, such as the speeds, sizes, pack counts
 * and role or version data, keep whatever the event's creator assigned. The generators call
 * prepare before reading any field, and a reference field that is still null is then filled from
 * its ValueSource provider, the type's default or an empty string.
 */
package com.lanberio;

import com.beltador.gamelib.DALREMEX;

public class PackageUpdateEvent extends TLogEvent{
    /**
     * EventField numbers don't follow declaration order; in this class the custom fields take 25
     * to 45 and the standard ones 1 to 24.
     */
    @EventField(custom = true, value = 30f)
    public String roleName;
    @EventField(custom = true, value = 31f)
    public String vroleId;
    @EventField(custom = true, value = 25f)
    public int gameSvrId;
    @EventField(custom = true, value = 27f)
    public String clientColderVersion;
    @EventField(custom = true, value = 28f)
    public String clientHotVersion;
    @EventField(custom = true, value = 26f)
    public long eventId;
    @EventField(custom = true, value = 34f)
    public String eventResult;
    @EventField(custom = true, value = 37f)
    public int avgSpeed;
    @EventField(custom = true, value = 38f)
    public int maxSpeed;
    @EventField(custom = true, value = 39f)
    public int minSpeed;
    @EventField(custom = true, value = 40f)
    public int subSpeed;
    @EventField(custom = true, value = 35f)
    public int updateTime;
    @EventField(custom = true, value = 36f)
    public int packageSize;
    @EventField(custom = true, value = 32f)
    public int currentPackCount;
    @EventField(custom = true, value = 33f)
    public int allPackCount;

    @EventField(1f)
    public
    int vGameAppId;
    @EventField(2f)
    public
    int platId;
    @EventField(3f)
    public
    int subPlatId;
    @EventField(4f)
    public
    String imei;
    @EventField(5f)
    public
    String idfa;
    @EventField(6f)
    public
    String androidId;
    @EventField(7f)
    public
    String deviceId;
    @EventField(8f)
    public
    String macAddress;
    @EventField(9f)
    public
    String xg;
    @EventField(11f)
    public
    int signalLevel;
    @EventField(10f)
    public
    int wifiRssi;
    @EventField(13f)
    public
    int networkStatus;
    @EventField(14f)
    public
    String phoneCompanies;
    @EventField(15f)
    public
    int proxy;
    @EventField(16f)
    public
    long appMemory;
    @EventField(17f)
    public
    long allMemory;
    @EventField(18f)
    public
    long allDisk;
    @EventField(19f)
    public
    long residueDisk;
    @EventField(20f)
    public
    String eventValue1;
    @EventField(21f)
    public
    String eventValue2;
    /**
     * If this field is still null at serialization, the generator asks DeviceIdProvider for a
     * value through ValueSource.ValueProvider.inquire; the two fields below do the same with their
     * own providers.
     */
    @EventField(22f)
    public
    @ValueSource(DeviceIdProvider.class)
    String eventValue3;
    @EventField(23f)
    @ValueSource(AppsFlyerIdProvider.class)
    public String eventValue4;
    @EventField(24f)
    @ValueSource(FirebaseUidProvider.class)
    public String eventValue5;
    @EventField(custom = true, value = 29f)
    public String vopenId;

    @EventField(custom = true, ignored = true, value = 41f)
    public String eventValue6;

    @EventField(custom = true, ignored = true, value = 42f)
    public String eventValue7;
    @EventField(custom = true, ignored = true, value = 43f)
    public String eventValue8;

    @EventField(custom = true, ignored = true, value = 44f)
    public String eventValue9;

    @EventField(custom = true, ignored = true, value = 45f)
    public String eventValue10;

    /**
     * Set when the event object is constructed, not when prepare runs, so it records the creation
     * time.
     */
    @EventField(12f)
    public String dtEventTime = DeviceUtils.currentTime();

    public PackageUpdateEvent() {
        super("PackageUpdate");
    }
    @Override
    public void prepare() {
        // The TLogEvent setup runs first, before this class assigns its own device fields.
        super.prepare();
        DALREMEX instance = DALREMEX.getInstance();
        // App id, channel and sub-platform are read from the DALREMEX singleton on every prepare,
        // so a repeated prepare picks up the current values.
        this.vGameAppId = instance.getAppId();
        platId = instance.getChannelInt();
        this.subPlatId = instance.getSubPlatId2();
        DeviceUtils.PhoneInfo phoneInfo = null;
        this.imei = phoneInfo.imei();
        this.androidId = phoneInfo.deviceId();
        this.deviceId = phoneInfo.deviceId();
        // Network readings are taken when prepare runs, which the generators do at serialization,
        // not when the event was created.
        this.macAddress = DeviceUtils.NetworkInfo.getMacAddress();
        this.xg = DeviceUtils.NetworkInfo.xg();
        this.wifiRssi = DeviceUtils.NetworkInfo.wifiRssi();
        this.signalLevel = DeviceUtils.NetworkInfo.getDbm();
        this.networkStatus = DeviceUtils.NetworkInfo.networkStatus();
        this.phoneCompanies = DeviceUtils.NetworkInfo.simOperator();
        this.proxy = DeviceUtils.NetworkInfo.proxy();
        this.appMemory = DeviceUtils.MemoryInfo.appMemFormat();
        this.allMemory = DeviceUtils.MemoryInfo.totalMemFormat();
        DeviceUtils.DiskInfo disk = null;
        this.allDisk = disk.diskSizeFormat();
        this.residueDisk = disk.diskFreeSizeFormat();
    }
}
