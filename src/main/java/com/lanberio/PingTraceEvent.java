/*
 * Describes one ping-trace report carrying ping, pcount and plost for the serverModel, serverIP
 * and serverProt fields. It also carries the same device snapshot as PackageUpdateEvent plus CPU,
 * GPU and handset details. prepare fills the app, channel, network, memory, disk, DNS, CPU, GPU
 * and phone fields. The ping and server fields and the role and version data are left for the
 * event's creator. TlogSupport's generators call prepare and then read every EventField through
 * reflection.
 */
package com.lanberio;

import com.beltador.gamelib.DALREMEX;

public class PingTraceEvent extends TLogEvent{

    /**
     * Custom fields here are numbered 33 to 50 and standard ones 1 to 32, so a shared name carries
     * a different number than in PackageUpdateEvent, e.g. gameSvrId is 33 here and 25 there.
     */
    @EventField(custom = true, value = 33f)
    public int gameSvrId;
    @EventField(custom = true, value = 34f)
    public long eventId;
    @EventField(custom = true, value = 35f)
    public String clientColderVersion;
    @EventField(custom = true, value = 36f)
    public String clientHotVersion;
    @EventField(custom = true, value = 37f)
    public String vopenId;
    @EventField(custom = true, value = 38f)
    public String roleName;
    @EventField(custom = true, value = 39f)
    public String vroleId;
    /**
     * prepare never writes ping, pcount or plost, so unless the creator sets them they serialize
     * as 0.
     */
    @EventField(custom = true, value = 40f)
    public int ping;
    @EventField(custom = true, value = 41f)
    public String serverModel;
    @EventField(custom = true, value = 42f)
    public String serverIP;
    @EventField(custom = true, value = 43f)
    public String serverProt;
    @EventField(custom = true, value = 44f)
    public int pcount;
    @EventField(custom = true, value = 45f)
    public int plost;
    /**
     * The TlogSupport generators collect these like any other EventField and do not read the
     * ignored flag, so an unset one is written as the ReflectUtil default or an empty string.
     */
    @EventField(custom = true, ignored = true, value = 46f)
    public String eventValue6;

    @EventField(custom = true, ignored = true, value = 47f)
    public String eventValue7;
    @EventField(custom = true, ignored = true, value = 48f)
    public String eventValue8;

    @EventField(custom = true, ignored = true, value = 49f)
    public String eventValue9;

    @EventField(custom = true, ignored = true, value = 50f)
    public String eventValue10;
    @EventField(20f)
    public String ldns;
    @EventField(21f)
    public String cpuModel;
    @EventField(22f)
    public int cpuCore;
    @EventField(23f)
    public int cpuFreq;
    @EventField(24f)
    public String gpuModel;
    @EventField(25f)
    public String mobileBrand;
    @EventField(26f)
    public String mobileModel;
    @EventField(27f)
    public String systeminf;
    @EventField(28f)
    public String eventValue1;
    @EventField(29f)
    public String eventValue2;
    /**
     * A null value at serialization is supplied by DeviceIdProvider; eventValue4 and eventValue5
     * fall back to their own providers the same way.
     */
    @EventField(30f)
    @ValueSource(DeviceIdProvider.class)
    public String eventValue3;
    @EventField(31f)
    @ValueSource(AppsFlyerIdProvider.class)
    public String eventValue4;
    @EventField(32f)
    @ValueSource(FirebaseUidProvider.class)
    public String eventValue5;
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
    /**
     * Captured at construction, so it holds the time the object was created, not the time prepare
     * ran.
     */
    @EventField(12f)
    public String dtEventTime = DeviceUtils.currentTime();
    public PingTraceEvent() {
        super("PingTrace");
    }

    @Override
    public void prepare() {
        // Base setup runs first, so the fields assigned below are the values the generator reads.
        super.prepare();
        DALREMEX instance = DALREMEX.getInstance();
        this.vGameAppId = instance.getAppId();
        platId = instance.getChannelInt();
        this.subPlatId = instance.getSubPlatId2();
        DeviceUtils.PhoneInfo phoneInfo = null;
        this.imei = phoneInfo.imei();
        this.androidId = phoneInfo.deviceId();
        this.deviceId = phoneInfo.deviceId();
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
        // From here on are the fields this event adds over PackageUpdateEvent: DNS, CPU family,
        // core count, frequency and GPU vendor from DeviceUtils, then brand, model and system
        // version from phoneInfo.
        this.ldns = DeviceUtils.NetworkInfo.dns();
        this.cpuModel = DeviceUtils.CpuInfo.getCpuFamilyName();
        this.cpuCore = DeviceUtils.CpuInfo.getCpuCount();
        this.cpuFreq = DeviceUtils.CpuInfo.getCpuFreq();
        this.gpuModel = DeviceUtils.GpuInfo.getVendor();
        this.mobileBrand = phoneInfo.brand();
        this.mobileModel = phoneInfo.model();
        this.systeminf = phoneInfo.systemVersion();
    }
}
