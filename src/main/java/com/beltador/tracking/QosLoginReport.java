/*
 * Describes the "QOSLogin" tlog event as numbered fields, most of which prepare fills with device,
 * network, memory, disk, CPU and GPU readings from SystemInfo. The event time is stamped once in
 * the constructor, so a reused instance keeps its creation time while the other readings are
 * refreshed on each prepare. Slots 28 to 32 name provider classes through TlogFieldValue, and
 * prepare does not set the slots marked custom. dtEventTime is declared last but carries
 * FieldOrder 12, between signalLevel (11) and networkStatus (13).
 */
package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

public class QosLoginReport extends TLogEvent {
    /**
     * 应用标识
     */
    @FieldOrder(1)
    public int vGameAppId;
    /**
     * Set from DALREMEX's channel int on each prepare.
     */
    @FieldOrder(2)
    public int platId;
    @FieldOrder(3)
    public int subPlatId;
    /**
     * 设备imei号
     */
    @FieldOrder(4)
    public String imei;

    /**
     * ios广告标识
     */
    @FieldOrder(5)
    public String idfa;

    /**
     * androidid
     */
    @FieldOrder(6)
    public String androidId;

    /**
     * Gets the same SystemInfo.DeviceInfo.deviceId() value as androidId.
     */
    @FieldOrder(7)
    public String deviceId;

    /**
     * Mac地址
     */
    @FieldOrder(8)
    public String macAddress;

    /**
     * Set from SystemInfo.NetworkStatus.xg() on each prepare.
     */
    @FieldOrder(9)
    public String xg;

    /**
     * wifi信号强度
     */
    @FieldOrder(10)
    public int wifiRssi;

    /**
     * 手机信号强度
     */
    @FieldOrder(11)
    public int signalLevel;

    /**
     * 设备联网状态
     */
    @FieldOrder(13)
    public int networkStatus;

    /**
     * 移动运营商
     */
    @FieldOrder(14)
    public String phoneCompanies;

    /**
     * 代理
     */
    @FieldOrder(15)
    public int proxy;

    /**
     * 应用占用内存
     */
    @FieldOrder(16)
    public long appMemory;

    /**
     * 设备内存总量
     */
    @FieldOrder(17)
    public long allMemory;

    /**
     * 设备硬盘大小
     */
    @FieldOrder(18)
    public long allDisk;

    /**
     * 剩余硬盘空间
     */
    @FieldOrder(19)
    public long residueDisk;

    /**
     * ldns域名解析服务器
     */
    @FieldOrder(20)
    public String ldns;

    /**
     * cpu型号
     */
    @FieldOrder(21)
    public String cpuModel;

    /**
     * cpu核心数
     */
    @FieldOrder(22)
    public int cpuCore;

    /**
     * cpu频率
     */
    @FieldOrder(23)
    public int cpuFreq;

    /**
     * 显卡型号
     */
    @FieldOrder(24)
    public String gpuModel;

    /**
     * 手机品牌
     */
    @FieldOrder(25)
    public String mobileBrand;

    /**
     * 手机型号
     */
    @FieldOrder(26)
    public String mobileModel;

    /**
     * 系统信息
     */
    @FieldOrder(27)
    public String systeminf;

    /**
     * 谷歌广告标识
     */
    @FieldOrder(28)
    @TlogFieldValue(GaidProvider.class)
    public String eventValue1;

    /**
     * Slots 29 to 32, like slot 28, are not assigned here; their values come from the provider
     * classes named in the TlogFieldValue annotations.
     */
    @FieldOrder(29)
    @TlogFieldValue(OaidProvider.class)
    public String eventValue2;

    @FieldOrder(30)
    @TlogFieldValue(DeviceIdProvider.class)
    public String eventValue3;

    @FieldOrder(31)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;

    @FieldOrder(32)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;

    /**
     * From slot 33 onward the fields are marked custom, and prepare never assigns them, so they
     * stay 0 or null unless the caller sets them before reporting.
     */
    @FieldOrder(value = 33, custom = true)
    public int gameSvrId;

    @FieldOrder(value = 34, custom = true)
    public long eventId;

    /**
     * 冷启动版本
     */
    @FieldOrder(value = 35, custom = true)
    public String clientColderVersion;
    /**
     * 热启动版本
     */
    @FieldOrder(value = 36, custom = true)
    public String clientHotVersion;
    /**
     * 用户openId
     */
    @FieldOrder(value = 37, custom = true)
    public String vopenId;

    /**
     * 角色名
     */
    @FieldOrder(value = 38, custom = true)
    public String roleName;
    /**
     * 用户roleId
     */
    @FieldOrder(value = 39, custom = true)
    public String vroleId;
    /**
     * 包大小
     */
    @FieldOrder(value = 40, custom = true)
    public long packageSize;
    /**
     * 包数量
     */
    @FieldOrder(value = 41, custom = true)
    public int packageNumber;
    /**
     * 登录状态
     */
    @FieldOrder(value = 42, custom = true)
    public int loginState;
    /**
     * 事件结果
     */
    @FieldOrder(value = 43, custom = true)
    public String eventResult;
    @FieldOrder(value = 44, custom = true)
    public int loginTime;
    /**
     * Slots 45 to 49 are flagged ignored as well as custom, and nothing in this class assigns
     * them.
     */
    @FieldOrder(value = 45, custom = true, ignored = true)
    public String eventValue6;
    @FieldOrder(value = 46, custom = true, ignored = true)
    public String eventValue7;
    @FieldOrder(value = 47, custom = true, ignored = true)
    public String eventValue8;
    @FieldOrder(value = 48, custom = true, ignored = true)
    public String eventValue9;
    @FieldOrder(value = 49, custom = true, ignored = true)
    public String eventValue10;

    /**
     * 事件产生的时间
     */
    @FieldOrder(12)
    public String dtEventTime;

    /**
     * The event name is the same string given to TlogEvent.qosLoginEvent. The time is taken here
     * rather than in prepare, so it marks when the report was created.
     */
    public QosLoginReport() {
        super("QOSLogin");
        dtEventTime = SystemInfo.currentTime();
    }

    @Override
    public void prepare() {
        // Runs first, so any values the parent sets on these fields are overwritten by the
        // readings below.
        super.prepare();
        // App and channel ids are read from DALREMEX on each prepare rather than held from
        // construction.
        vGameAppId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        imei = SystemInfo.DeviceInfo.imei();
        // androidId and deviceId are filled from the same deviceId() call, so both slots carry the
        // same value.
        androidId = SystemInfo.DeviceInfo.deviceId();
        deviceId = SystemInfo.DeviceInfo.deviceId();
        // Network readings are taken when prepare runs, so they reflect the connection at that
        // moment, not at construction.
        macAddress = SystemInfo.NetworkStatus.getMacAddress();
        xg = SystemInfo.NetworkStatus.xg();
        wifiRssi = SystemInfo.NetworkStatus.wifiRssi();
        signalLevel = SystemInfo.NetworkStatus.getDbm();
        networkStatus = SystemInfo.NetworkStatus.networkStatus();
        phoneCompanies = SystemInfo.NetworkStatus.simOperator();
        proxy = SystemInfo.NetworkStatus.proxy();
        // The memory and disk readings land in long fields, while the CPU core count and frequency
        // below are ints.
        appMemory = SystemInfo.MemoryInfo.appMemFormat();
        allMemory = SystemInfo.MemoryInfo.totalMemFormat();
        allDisk = SystemInfo.DiskInfo.diskSizeFormat();
        residueDisk = SystemInfo.DiskInfo.diskFreeSizeFormat();
        ldns = SystemInfo.NetworkStatus.dns();
        cpuModel = SystemInfo.CpuInfo.getCpuFamilyName();
        cpuCore = SystemInfo.CpuInfo.getCpuCount();
        cpuFreq = SystemInfo.CpuInfo.getCpuFreq();
        gpuModel = SystemInfo.GlInfo.getVendor();
        mobileBrand = SystemInfo.DeviceInfo.brand();
        mobileModel = SystemInfo.DeviceInfo.model();
        systeminf = SystemInfo.DeviceInfo.systemVersion();
    }
}
