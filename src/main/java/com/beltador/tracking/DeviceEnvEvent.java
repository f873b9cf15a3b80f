/*
 * Builds the "SDKRouterEvent" device-environment record, whose private fields carry FieldOrder
 * indices 1 to 49. prepare() runs the superclass step first, then fills the app and platform ids
 * from DALREMEX, the event id from SessionInfo, the device, network, memory, disk, CPU and GPU
 * values, and the user and role ids. Three fields name provider classes: adid, eventValue6 (the
 * channel id from ChannelIdProvider) and eventValue8. The class extends TLogEvent directly rather
 * than BaseEvent, so none of BaseEvent's fields and no request id appear here.
 */
package com.beltador.tracking;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;

public class DeviceEnvEvent extends TLogEvent {

    @FieldOrder(1)
    private long eventId;

    @FieldOrder(2)
    private String DtEventTime;

    @FieldOrder(3)
    private int seqId;
    @FieldOrder(4)
    private String vGameAppId;

    @FieldOrder(5)
    private int clientId;

    @FieldOrder(6)
    private int platId;

    @FieldOrder(7)
    private int subPlatId;

    @FieldOrder(8)
    private String systemInf;
    @FieldOrder(9)
    private String macAddress;
    @FieldOrder(10)
    private String xg;
    @FieldOrder(11)
    private int wifiRssi;
    @FieldOrder(12)
    private int signalLevel;
    @FieldOrder(13)
    private String dtEventTime;
    @FieldOrder(14)
    private int networkStatus;

    @FieldOrder(15)
    private String phoneCompanies;

    @FieldOrder(16)
    private int proxy;
    @FieldOrder(17)
    private long appMemory;
    @FieldOrder(18)
    private long allMemory;
    @FieldOrder(19)
    private long allDisk;
    @FieldOrder(20)
    private long residueDisk;
    @FieldOrder(21)
    private String ldns;

    @FieldOrder(22)
    private String cpuModel;
    @FieldOrder(23)
    private int cpuCore;
    @FieldOrder(24)
    private int cpuFreq;
    @FieldOrder(25)
    private String gpuModel;
    @FieldOrder(26)
    private String imei;

    @FieldOrder(27)
    private String idfa;
    @FieldOrder(28)
    private String androidId;
    @FieldOrder(29)
    private String deviceId;

    @FieldOrder(30)
    @TlogFieldValue(AidProvider.class)
    private String adid;

    @FieldOrder(31)
    private String clientVersion;
    @FieldOrder(32)
    private String systemSoftware;
    @FieldOrder(33)
    private String systemHardware;
    @FieldOrder(34)
    private String routerName;

    @FieldOrder(35)
    private String openId;
    @FieldOrder(36)
    private String roleId;
    @FieldOrder(37)
    private int respTime;

    @FieldOrder(38)
    private String eventResult;
    @FieldOrder(39)
    private int eventValue1;
    @FieldOrder(40)
    private int eventValue2;
    @FieldOrder(41)
    private int eventValue3;
    @FieldOrder(42)
    private int eventValue4;
    @FieldOrder(43)
    private int eventValue5;
    @FieldOrder(44)
    @TlogFieldValue(ChannelIdProvider.class)
    private String eventValue6;

    @FieldOrder(45)
    private String eventValue7;

    @FieldOrder(46)
    @TlogFieldValue(AdChannelIdProvider.class)
    private String eventValue8;

    @FieldOrder(47)
    private String eventValue9;
    @FieldOrder(48)
    private String eventValue10;
    @FieldOrder(49)
    private String extra;


    public DeviceEnvEvent() {
        super("SDKRouterEvent");
    }

    @Override
    public void prepare() {
        super.prepare();

        // eventId comes from the shared SessionInfo counter.
        eventId = SessionInfo.EVENT_ID.getValue().longValue();
        // Here vGameAppId holds the package name while clientId holds the numeric app id. In
        // BaseEvent, vGameAppid holds the app id instead.
        vGameAppId = AppUtil.getPackageName();
        clientId = DALREMEX.getInstance().getAppId();
        platId = DALREMEX.getInstance().getChannelInt();
        subPlatId = DALREMEX.getInstance().getSubPlatId2();

        SystemInfo.DeviceInfo deviceInfo = null;
        imei = deviceInfo.imei();
        // androidId and deviceId both take the same deviceInfo value; the id persisted by
        // DeviceIdProvider is not used here.
        androidId = deviceInfo.deviceId();
        deviceId = deviceInfo.deviceId();

        SystemInfo.NetworkStatus networkStatus = null;
        macAddress = networkStatus.getMacAddress();
        xg = networkStatus.xg();
        wifiRssi = networkStatus.wifiRssi();
        signalLevel = networkStatus.getDbm();
        // A single timestamp is copied into both DtEventTime and dtEventTime, so after prepare()
        // the fields at indices 2 and 13 hold the same value.
        DtEventTime = SystemInfo.currentTime();
        dtEventTime = DtEventTime;
        // The this. prefix is required because the local variable networkStatus shadows the int
        // field of the same name.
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

        // clientVersion receives the SDK version constant, whereas BaseEvent's Clientversion holds
        // the app version name.
        clientVersion = BuildConfig.SDK_VERSION;
        systemSoftware = deviceInfo.os();
        systemHardware = deviceInfo.brand() + ' ' + deviceInfo.model();
        openId = PCUser.getInstance().getNid();
        // The role id comes straight from GameUtil, not from a GameData object as in BaseEvent.
        roleId = GameUtil.getInstance().getRoleId();
    }

    /**
     * Returns Float.MAX_VALUE, where LoginEvent returns 55, its highest FieldOrder index.
     */
    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
