/*
 * TLog event named "PingTrace" that pairs caller-set server fields with a device snapshot. prepare
 * fills the app, channel, device, network, memory, disk, CPU, GPU, brand, model and system version
 * fields. The custom fields from 33 to 45 are left for the caller: game server, client versions,
 * role, ping, serverModel, serverIP, serverProt, pcount and plost. Unset numeric fields carry 0,
 * and unset String fields stay null.
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class PingTraceEvent extends TLogEvent {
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
     * Initialized at construction, so it marks when the object was created, not when prepare ran.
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
    public String ldns;
    @FieldOrder(21)
    public String cpuModel;
    @FieldOrder(22)
    public int cpuCore;
    @FieldOrder(23)
    public int cpuFreq;
    @FieldOrder(24)
    public String gpuModel;
    @FieldOrder(25)
    public String mobileBrand;
    @FieldOrder(26)
    public String mobileModel;
    @FieldOrder(27)
    public String systeminf;
    @FieldOrder(28)
    public String eventValue1;
    @FieldOrder(29)
    public String eventValue2;
    /**
     * eventValue3 to eventValue5 name provider classes through TlogFieldValue instead of being
     * assigned in prepare.
     */
    @FieldOrder(value = 30)
    @TlogFieldValue(DeviceIdProvider.class)
    public String eventValue3;
    @FieldOrder(31)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;
    @FieldOrder(32)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;
    @FieldOrder(custom = true, value = 33)
    public int gameSvrId;
    @FieldOrder(custom = true, value = 34)
    public long eventId;
    @FieldOrder(custom = true, value = 35)
    public String clientColderVersion;
    @FieldOrder(custom = true, value = 36)
    public String clientHotVersion;
    @FieldOrder(custom = true, value = 37)
    public String vopenId;
    @FieldOrder(custom = true, value = 38)
    public String roleName;
    @FieldOrder(custom = true, value = 39)
    public String vroleId;
    @FieldOrder(custom = true, value = 40)
    public int ping;
    @FieldOrder(custom = true, value = 41)
    public String serverModel;
    @FieldOrder(custom = true, value = 42)
    public String serverIP;
    @FieldOrder(custom = true, value = 43)
    public String serverProt;
    @FieldOrder(custom = true, value = 44)
    public int pcount;
    @FieldOrder(custom = true, value = 45)
    public int plost;

    /**
     * Orders 46 to 50 are flagged ignored, and this class never assigns them.
     */
    @FieldOrder(custom = true,value = 46,ignored = true)
    public String eventValue6;

    @FieldOrder(custom = true,value = 47,ignored = true)
    public String eventValue7;

    @FieldOrder(custom = true,value = 48,ignored = true)
    public String eventValue8;

    @FieldOrder(custom = true,value = 49,ignored = true)
    public String eventValue9;

    @FieldOrder(custom = true,value = 50,ignored = true)
    public String eventValue10;


    public PingTraceEvent() {
        super("PingTrace");
    }

    /**
     * Declared after the constructor, yet its FieldOrder of 1 is the lowest in the class, below
     * platId's 2.
     */
    @FieldOrder(1)
    public int vGameAppId;

    @Override
    public void prepare() {
        super.prepare();
        vGameAppId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        SystemInfo.DeviceInfo deviceInfo = null;
        SystemInfo.NetworkStatus networkStatus = null;
        this.imei = deviceInfo.imei();
        // androidId and deviceId both come from deviceInfo.deviceId(), so the two fields match.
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
        // Beyond the set filled in PackageUpdateEvent, this prepare also fills DNS, CPU, GPU,
        // brand, model and system version.
        this.ldns = networkStatus.dns();
        this.cpuModel = SystemInfo.CpuInfo.getCpuFamilyName();
        // CPU core count and frequency stay ints here, whereas DeviceInfoEvent turns them into
        // Strings.
        this.cpuCore = SystemInfo.CpuInfo.getCpuCount();
        this.cpuFreq = SystemInfo.CpuInfo.getCpuFreq();
        this.gpuModel = SystemInfo.GlInfo.getVendor();
        // Brand and model are kept apart here, not joined with a space as in DeviceInfoEvent's
        // systemDeviceType.
        this.mobileBrand = deviceInfo.brand();
        this.mobileModel = deviceInfo.model();
        this.systeminf = deviceInfo.systemVersion();
    }
}
