package com.beltador.tracking;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

/**
 * Device and network snapshot logged as "SDKRouterEvent". Its indices run 1 to 49 with no gaps,
 * separate from BaseEvent's numbering.
 */
public class DeviceEnvEvent extends TLogEvent {

    @TlogField(1)
    private long eventId;

    @TlogField(2)
    private String DtEventTime;

    @TlogField(3)
    private int seqId;
    @TlogField(4)
    private String vGameAppId;

    @TlogField(5)
    private int clientId;

    @TlogField(6)
    private int platId;

    @TlogField(7)
    private int subPlatId;

    @TlogField(8)
    private String systemInf;
    @TlogField(9)
    private String macAddress;
    @TlogField(10)
    private String xg;
    @TlogField(11)
    private int wifiRssi;
    @TlogField(12)
    private int signalLevel;
    @TlogField(13)
    private String dtEventTime;
    @TlogField(14)
    private int networkStatus;

    @TlogField(15)
    private String phoneCompanies;

    @TlogField(16)
    private int proxy;
    @TlogField(17)
    private long appMemory;
    @TlogField(18)
    private long allMemory;
    @TlogField(19)
    private long allDisk;
    @TlogField(20)
    private long residueDisk;
    @TlogField(21)
    private String ldns;

    @TlogField(22)
    private String cpuModel;
    @TlogField(23)
    private int cpuCore;
    @TlogField(24)
    private int cpuFreq;
    @TlogField(25)
    private String gpuModel;
    @TlogField(26)
    private String imei;

    @TlogField(27)
    private String idfa;
    @TlogField(28)
    private String androidId;
    @TlogField(29)
    private String deviceId;

    /**
     * adid, eventValue6 and eventValue8 are filled by their providers through the annotation, not
     * by prepare().
     */
    @TlogField(30)
    @TlogFieldValue(AdIdProvider.class)
    private String adid;

    @TlogField(31)
    private String clientVersion;
    @TlogField(32)
    private String systemSoftware;
    @TlogField(33)
    private String systemHardware;
    @TlogField(34)
    private String routerName;

    @TlogField(35)
    private String openId;
    @TlogField(36)
    private String roleId;
    @TlogField(37)
    private int respTime;

    @TlogField(38)
    private String eventResult;
    @TlogField(39)
    private int eventValue1;
    @TlogField(40)
    private int eventValue2;
    @TlogField(41)
    private int eventValue3;
    @TlogField(42)
    private int eventValue4;
    @TlogField(43)
    private int eventValue5;
    @TlogField(44)
    @TlogFieldValue(ChannelIdProvider.class)
    private String eventValue6;

    @TlogField(45)
    private String eventValue7;

    @TlogField(46)
    @TlogFieldValue(EventValue8Provider.class)
    private String eventValue8;

    @TlogField(47)
    private String eventValue9;
    @TlogField(48)
    private String eventValue10;
    @TlogField(49)
    private String extra;


    public DeviceEnvEvent() {
        super("SDKRouterEvent");
    }

    @Override
    public void prepare() {
        super.prepare();

        // eventId comes from the shared EventIdSource counter.
        eventId = EventIdSource.EVENT_ID.getValue().longValue();
        vGameAppId = AppUtil.getPackageName();
        clientId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();

        SystemInfo.DeviceInfo deviceInfo = null;
        imei = deviceInfo.imei();
        // androidId and deviceId both take deviceInfo.deviceId().
        androidId = deviceInfo.deviceId();
        deviceId = deviceInfo.deviceId();

        SystemInfo.NetworkStatus networkStatus = null;
        macAddress = networkStatus.getMacAddress();
        xg = networkStatus.xg();
        wifiRssi = networkStatus.wifiRssi();
        signalLevel = networkStatus.getDbm();
        // The time is read once, so fields 2 and 13 always carry the same string.
        DtEventTime = SystemInfo.currentTime();
        dtEventTime = DtEventTime;
        // this. is required because the local networkStatus shadows the field.
        this.networkStatus = networkStatus.networkStatus();
        phoneCompanies = networkStatus.simOperator();
        proxy = networkStatus.proxy();

        SystemInfo.MemoryInfo memoryInfo = null;
        appMemory = memoryInfo.appMemFormat();
        allMemory = memoryInfo.totalMemFormat();

        SystemInfo.DiskInfo diskInfo = null;
        allDisk = diskInfo.diskSizeFormat();
        residueDisk = diskInfo.diskFreeSizeFormat();

        ldns = networkStatus.dns();

        SystemInfo.CpuInfo cpuInfo = null;
        cpuModel = cpuInfo.getCpuFamilyName();
        cpuCore = cpuInfo.getCpuCount();
        cpuFreq = cpuInfo.getCpuFreq();

        SystemInfo.GlInfo glInfo = null;
        gpuModel = glInfo.getVendor();

        systemInf = deviceInfo.systemVersion();

        // Here clientVersion is the SDK version; BaseEvent fills Clientversion with the app
        // version name.
        clientVersion = BuildConfig.SDK_VERSION;
        systemSoftware = deviceInfo.os();
        // Brand and model joined by one space, e.g. "Brand Model".
        systemHardware = deviceInfo.brand() + ' ' + deviceInfo.model();
        openId = PCUser.getInstance().getNid();
        roleId = GameUtil.getInstance().getRoleId();
    }

    /**
     * Float.MAX_VALUE, whereas LoginEvent returns its last declared index, 55.
     */
    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
