/*
 * TLog event named "PackageUpdate" for a package update. prepare fills the app, channel, device,
 * network, memory and disk fields. The fields marked custom, such as server ID, client versions,
 * role, pack counts, timing, size and speeds, are not set here; the caller must assign them before
 * the event is logged. Numeric fields are int or long, so any left unset carry Java's default of
 * 0.
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class PackageUpdateEvent extends TLogEvent {
    @FieldOrder(1)
    public int vGameAppId;
    @FieldOrder(2)
    public int platId;
    @FieldOrder(3)
    public int subPlatId;
    @FieldOrder(4)
    public String imei;
    /**
     * Not assigned in prepare, so it stays null unless a caller sets it.
     */
    @FieldOrder(5)
    public String idfa;
    @FieldOrder(6)
    public String androidId;
    @FieldOrder(7)
    public String deviceId;
    @FieldOrder(8)
    public String macAddress;
    @FieldOrder(9)
    public String xg;
    @FieldOrder(10)
    public int wifiRssi;
    @FieldOrder(value = 11)
    public int signalLevel;
    /**
     * Set in the field initializer rather than in prepare, so it records when the event object was
     * built, not when it was prepared.
     */
    @FieldOrder(12)
    public String dtEventTime = SystemInfo.currentTime();
    @FieldOrder(13)
    public int networkStatus;
    @FieldOrder(14)
    public String phoneCompanies;
    @FieldOrder(15)
    public int proxy;
    @FieldOrder(16)
    public long appMemory;
    @FieldOrder(17)
    public long allMemory;
    @FieldOrder(18)
    public long allDisk;
    @FieldOrder(19)
    public long residueDisk;
    @FieldOrder(20)
    public String eventValue1;
    @FieldOrder(21)
    public String eventValue2;
    /**
     * eventValue3 to eventValue5 each name a provider class through TlogFieldValue instead of
     * being assigned in prepare.
     */
    @FieldOrder(value = 22)
    @TlogFieldValue(DeviceIdProvider.class)
    public String eventValue3;
    @FieldOrder(23)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;
    @FieldOrder(24)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;
    @FieldOrder(custom = true, value = 25)
    public int gameSvrId;
    @FieldOrder(custom = true, value = 26)
    public long eventId;
    @FieldOrder(custom = true, value = 27)
    public String clientColderVersion;
    @FieldOrder(custom = true, value = 28)
    public String clientHotVersion;
    @FieldOrder(custom = true, value = 29)
    public String vopenId;
    @FieldOrder(custom = true, value = 30)
    public String roleName;
    @FieldOrder(custom = true, value = 31)
    public String vroleId;
    @FieldOrder(custom = true, value = 32)
    public int currentPackCount;
    @FieldOrder(custom = true, value = 33)
    public int allPackCount;
    @FieldOrder(custom = true, value = 34)
    public String eventResult;
    @FieldOrder(custom = true, value = 35)
    public int updateTime;
    @FieldOrder(custom = true, value = 36)
    public int packageSize;
    @FieldOrder(custom = true, value = 37)
    public int avgSpeed;
    @FieldOrder(custom = true, value = 38)
    public int maxSpeed;
    @FieldOrder(custom = true, value = 39)
    public int minSpeed;
    @FieldOrder(custom = true, value = 40)
    public int subSpeed;

    /**
     * Orders 41 to 45 are flagged ignored, and this class never assigns them.
     */
    @FieldOrder(custom = true,value = 41,ignored = true)
    public String eventValue6;

    @FieldOrder(custom = true,value = 42,ignored = true)
    public String eventValue7;

    @FieldOrder(custom = true,value = 43,ignored = true)
    public String eventValue8;

    @FieldOrder(custom = true,value = 44,ignored = true)
    public String eventValue9;

    @FieldOrder(custom = true,value = 45,ignored = true)
    public String eventValue10;

    /**
     * The event name is fixed here, unlike DeviceInfoEvent, which takes its name as a constructor
     * argument.
     */
    public PackageUpdateEvent() {
        super("PackageUpdate");
    }

    @Override
    public void prepare() {
        super.prepare();
        // Channel and sub-platform come from the int getters getChannelInt and getSubPlatId2,
        // matching the int field types.
        vGameAppId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        SystemInfo.DeviceInfo deviceInfo = null;
        SystemInfo.NetworkStatus networkStatus = null;
        this.imei = deviceInfo.imei();
        // androidId and deviceId are both taken from deviceInfo.deviceId(), so the two fields hold
        // the same value.
        this.androidId = deviceInfo.deviceId();
        this.deviceId = deviceInfo.deviceId();
        // Network values are stored as their raw int or String results, without the String
        // conversion that DeviceInfoEvent applies.
        this.macAddress = networkStatus.getMacAddress();
        this.xg = networkStatus.xg();
        this.wifiRssi = networkStatus.wifiRssi();
        this.signalLevel = networkStatus.getDbm();
        this.networkStatus = networkStatus.networkStatus();
        this.phoneCompanies = networkStatus.simOperator();
        this.proxy = networkStatus.proxy();
        // Memory and disk figures are kept as longs.
        this.appMemory = SystemInfo.MemoryInfo.appMemFormat();
        this.allMemory = SystemInfo.MemoryInfo.totalMemFormat();
        this.allDisk = SystemInfo.DiskInfo.diskSizeFormat();
        this.residueDisk = SystemInfo.DiskInfo.diskFreeSizeFormat();
    }
}
