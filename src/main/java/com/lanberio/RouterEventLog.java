/*
 * Defines the generic SDK router event. Its fields are numbered with EventField, and prepare fills
 * them with app, channel, device, network and user details. Fields marked with ValueSource name a
 * provider class and are not assigned in prepare. seqId, routerName, respTime, eventResult, the
 * integer event values, eventValue7, eventValue9, eventValue10 and extra are also left as they are
 * for whoever builds the event.
 */
package com.lanberio;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;

public class RouterEventLog extends BaseEvent {
    /**
     * EventField numbers run from 1 to 49 with no gaps or repeats.
     */
    @EventField(1)
    public long eventId;
    @EventField(2)
    public String DtEventTime;
    @EventField(3)
    public int seqId;
    @EventField(4)
    public String vGameAppId;
    @EventField(5)
    public int clientId;
    @EventField(6)
    public int platId;// 应用渠道id int
    @EventField(7)
    public int subPlatId;// 渠道ID2 int
    @EventField(8)
    public String systemInf;
    @EventField(9)
    public String macAddress;
    @EventField(10)
    public String xg;
    @EventField(11)
    public int wifiRssi;
    @EventField(12)
    public int signalLevel;
    /**
     * DtEventTime and dtEventTime both exist, and prepare gives them the same value.
     */
    @EventField(13)
    public String dtEventTime;
    @EventField(14)
    public int networkStatus;
    @EventField(15)
    public String phoneCompanies;// 手机网络服务运营商	string
    @EventField(16)
    public int proxy;// 	是否存在代理 int
    @EventField(17)
    public long appMemory;// 当前应用占用内存	long
    @EventField(18)
    public long allMemory;// 设备总内存	long
    @EventField(19)
    public long allDisk;// 设备总空间
    @EventField(20)
    public long residueDisk;// 设备剩余空间
    @EventField(21)
    public String ldns;// 本地DNS
    @EventField(22)
    public String cpuModel;// CPU型号
    @EventField(23)
    public int cpuCore;// CPU核数
    @EventField(24)
    public int cpuFreq;// CPU频率
    @EventField(25)
    public String gpuModel;
    @EventField(26)
    public String imei;// IMEI
    @EventField(27)
    public String idfa;// IDFA
    @EventField(28)
    public String androidId;
    @EventField(29)
    public String deviceId;// 设备唯一标识
    @EventField(30)
    @ValueSource(AidProvider.class)
    public String adid;// adid
    @EventField(31)
    public String clientVersion;
    @EventField(32)
    public String systemSoftware;
    @EventField(33)
    public String systemHardware;// 硬件设备
    @EventField(34)
    public String routerName;// 路由器型号
    @EventField(35)
    public String openId;// OpenID
    @EventField(36)
    public String roleId;// 角色ID
    @EventField(37)
    public int respTime;
    @EventField(38)
    public String eventResult;
    @EventField(39)
    public int eventValue1;
    @EventField(40)
    public int eventValue2;
    @EventField(41)
    public int eventValue3;
    @EventField(42)
    public int eventValue4;
    @EventField(43)
    public int eventValue5;
    @EventField(44)
    @ValueSource(ChannelIdProvider.class)
    public String eventValue6;
    @EventField(45)
    public String eventValue7;
    @EventField(46)
    @ValueSource(PushTokenProvider.class)
    public String eventValue8;
    @EventField(47)
    public String eventValue9;
    @EventField(48)
    public String eventValue10;
    @EventField(49)
    public String extra;

    public RouterEventLog() {
        super("SDKRouterEvent");
    }


    @Override
    public void prepare() {
        // The base preparation runs first, so the assignments below are the last ones to set these
        // fields.
        super.prepare();
        eventId = CachedValues.eventId.getValue().longValue();
        // vGameAppId gets the package name here, while the numeric app id goes to clientId.
        vGameAppId = AppUtil.getPackageName();
        clientId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();
        imei = DeviceUtils.PhoneInfo.imei();
        // androidId and deviceId both take the value of DeviceUtils.PhoneInfo.deviceId().
        androidId = DeviceUtils.PhoneInfo.deviceId();
        deviceId = DeviceUtils.PhoneInfo.deviceId();
        macAddress = DeviceUtils.NetworkInfo.getMacAddress();
        xg = DeviceUtils.NetworkInfo.xg();
        wifiRssi = DeviceUtils.NetworkInfo.wifiRssi();
        signalLevel = DeviceUtils.NetworkInfo.getDbm();
        dtEventTime = DtEventTime = DeviceUtils.currentTime();
        networkStatus = DeviceUtils.NetworkInfo.networkStatus();
        phoneCompanies = DeviceUtils.NetworkInfo.simOperator();
        proxy = DeviceUtils.NetworkInfo.proxy();
        appMemory = DeviceUtils.MemoryInfo.appMemFormat();
        allMemory = DeviceUtils.MemoryInfo.totalMemFormat();
        allDisk = DeviceUtils.DiskInfo.diskSizeFormat();
        residueDisk = DeviceUtils.DiskInfo.diskFreeSizeFormat();
        ldns = DeviceUtils.NetworkInfo.dns();
        cpuModel = DeviceUtils.CpuInfo.getCpuFamilyName();
        cpuCore = DeviceUtils.CpuInfo.getCpuCount();
        cpuFreq = DeviceUtils.CpuInfo.getCpuFreq();
        gpuModel = DeviceUtils.GpuInfo.getVendor();
        systemInf = DeviceUtils.PhoneInfo.systemVersion();
        clientVersion = BuildConfig.SDK_VERSION;
        systemSoftware = DeviceUtils.PhoneInfo.os();
        systemHardware = DeviceUtils.PhoneInfo.brand() + " " + DeviceUtils.PhoneInfo.model();
        // openId and roleId are read at prepare time, so they reflect the user and game state at
        // that moment.
        openId = PCUser.getInstance().getNid();
        roleId = GameUtil.getInstance().getRoleId();
    }

    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
