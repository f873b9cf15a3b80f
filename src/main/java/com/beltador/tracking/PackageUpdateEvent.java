package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

/**
 * Package-update event. Fields 41–45 are marked ignored = true, and prepare never assigns them.
 */
public class PackageUpdateEvent extends TLogEvent {
    @TlogField(1)
    public int vGameAppId;
    @TlogField(2)
    public int platId;
    @TlogField(3)
    public int subPlatId;
    @TlogField(4)
    public String imei;
    @TlogField(5)
    public String idfa;
    @TlogField(6)
    public String androidId;
    @TlogField(7)
    public String deviceId;
    @TlogField(8)
    public String macAddress;
    @TlogField(9)
    public String xg;
    @TlogField(10)
    public int wifiRssi;
    @TlogField(value = 11)
    public int signalLevel;
    /**
     * Taken at construction, not in prepare, so it records when the event object was created.
     */
    @TlogField(12)
    public String dtEventTime = SystemInfo.currentTime();
    @TlogField(13)
    public int networkStatus;
    @TlogField(14)
    public String phoneCompanies;
    @TlogField(15)
    public int proxy;
    @TlogField(16)
    public long appMemory;
    @TlogField(17)
    public long allMemory;
    @TlogField(18)
    public long allDisk;
    @TlogField(19)
    public long residueDisk;
    @TlogField(20)
    public String eventValue1;
    @TlogField(21)
    public String eventValue2;
    /**
     * eventValue3 to eventValue5 are bound to the named providers through TlogFieldValue; prepare
     * does not set them.
     */
    @TlogField(value = 22)
    @TlogFieldValue(DeviceIdProvider.class)
    public String eventValue3;
    @TlogField(23)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;
    @TlogField(24)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;
    /**
     * Custom fields are left to the caller; this prepare never sets any of them.
     */
    @TlogField(custom = true, value = 25)
    public int gameSvrId;
    @TlogField(custom = true, value = 26)
    public long eventId;
    @TlogField(custom = true, value = 27)
    public String clientColderVersion;
    @TlogField(custom = true, value = 28)
    public String clientHotVersion;
    @TlogField(custom = true, value = 29)
    public String vopenId;
    @TlogField(custom = true, value = 30)
    public String roleName;
    @TlogField(custom = true, value = 31)
    public String vroleId;
    @TlogField(custom = true, value = 32)
    public int currentPackCount;
    @TlogField(custom = true, value = 33)
    public int allPackCount;
    @TlogField(custom = true, value = 34)
    public String eventResult;
    @TlogField(custom = true, value = 35)
    public int updateTime;
    @TlogField(custom = true, value = 36)
    public int packageSize;
    @TlogField(custom = true, value = 37)
    public int avgSpeed;
    @TlogField(custom = true, value = 38)
    public int maxSpeed;
    @TlogField(custom = true, value = 39)
    public int minSpeed;
    @TlogField(custom = true, value = 40)
    public int subSpeed;

    @TlogField(custom = true,value = 41,ignored = true)
    public String eventValue6;

    @TlogField(custom = true,value = 42,ignored = true)
    public String eventValue7;

    @TlogField(custom = true,value = 43,ignored = true)
    public String eventValue8;

    @TlogField(custom = true,value = 44,ignored = true)
    public String eventValue9;

    @TlogField(custom = true,value = 45,ignored = true)
    public String eventValue10;

    public PackageUpdateEvent() {
        super("PackageUpdate");
    }

    @Override
    public void prepare() {
        super.prepare();
        vGameAppId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        SystemInfo.DeviceInfo deviceInfo = null;
        SystemInfo.NetworkStatus networkStatus = null;
        this.imei = deviceInfo.imei();
        // androidId and deviceId both take deviceInfo.deviceId(), so the two fields carry the same
        // value.
        this.androidId = deviceInfo.deviceId();
        this.deviceId = deviceInfo.deviceId();
        this.macAddress = networkStatus.getMacAddress();
        this.xg = networkStatus.xg();
        this.wifiRssi = networkStatus.wifiRssi();
        this.signalLevel = networkStatus.getDbm();
        this.networkStatus = networkStatus.networkStatus();
        this.phoneCompanies = networkStatus.simOperator();
        this.proxy = networkStatus.proxy();
        this.appMemory = SystemInfo.MemoryInfo.appMemFormat();
        this.allMemory = SystemInfo.MemoryInfo.totalMemFormat();
        this.allDisk = SystemInfo.DiskInfo.diskSizeFormat();
        this.residueDisk = SystemInfo.DiskInfo.diskFreeSizeFormat();
    }
}
