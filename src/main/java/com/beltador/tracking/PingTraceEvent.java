package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

/**
 * Ping measurement event. prepare fills the device, network and hardware fields; ping, pcount,
 * plost and the server fields are custom and left to the caller. Fields 46–50 are marked ignored =
 * true.
 */
public class PingTraceEvent extends TLogEvent {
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
     * Set at construction, so the timestamp is the object's creation time, not the time prepare
     * runs.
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
    public String ldns;
    @TlogField(21)
    public String cpuModel;
    @TlogField(22)
    public int cpuCore;
    @TlogField(23)
    public int cpuFreq;
    @TlogField(24)
    public String gpuModel;
    @TlogField(25)
    public String mobileBrand;
    @TlogField(26)
    public String mobileModel;
    @TlogField(27)
    public String systeminf;
    @TlogField(28)
    public String eventValue1;
    @TlogField(29)
    public String eventValue2;
    /**
     * eventValue3 to eventValue5 are bound to their TlogFieldValue providers; prepare does not set
     * them.
     */
    @TlogField(value = 30)
    @TlogFieldValue(DeviceIdProvider.class)
    public String eventValue3;
    @TlogField(31)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;
    @TlogField(32)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;
    @TlogField(custom = true, value = 33)
    public int gameSvrId;
    @TlogField(custom = true, value = 34)
    public long eventId;
    @TlogField(custom = true, value = 35)
    public String clientColderVersion;
    @TlogField(custom = true, value = 36)
    public String clientHotVersion;
    @TlogField(custom = true, value = 37)
    public String vopenId;
    @TlogField(custom = true, value = 38)
    public String roleName;
    @TlogField(custom = true, value = 39)
    public String vroleId;
    @TlogField(custom = true, value = 40)
    public int ping;
    @TlogField(custom = true, value = 41)
    public String serverModel;
    @TlogField(custom = true, value = 42)
    public String serverIP;
    @TlogField(custom = true, value = 43)
    public String serverProt;
    @TlogField(custom = true, value = 44)
    public int pcount;
    @TlogField(custom = true, value = 45)
    public int plost;

    @TlogField(custom = true,value = 46,ignored = true)
    public String eventValue6;

    @TlogField(custom = true,value = 47,ignored = true)
    public String eventValue7;

    @TlogField(custom = true,value = 48,ignored = true)
    public String eventValue8;

    @TlogField(custom = true,value = 49,ignored = true)
    public String eventValue9;

    @TlogField(custom = true,value = 50,ignored = true)
    public String eventValue10;


    public PingTraceEvent() {
        super("PingTrace");
    }

    /**
     * Numbered 1 although it is declared after the constructor, so the numbering is independent of
     * field position.
     */
    @TlogField(1)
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
        this.ldns = networkStatus.dns();
        this.cpuModel = SystemInfo.CpuInfo.getCpuFamilyName();
        // cpuCore and cpuFreq are ints here, while DeviceInfoEvent stores them as strings.
        this.cpuCore = SystemInfo.CpuInfo.getCpuCount();
        this.cpuFreq = SystemInfo.CpuInfo.getCpuFreq();
        this.gpuModel = SystemInfo.GlInfo.getVendor();
        this.mobileBrand = deviceInfo.brand();
        this.mobileModel = deviceInfo.model();
        this.systeminf = deviceInfo.systemVersion();
    }
}
