/*
 * Builds one "SDKRouterEvent" log record, reading device, network, memory, disk, CPU, GPU, app and
 * user values once in the constructor. Each field carries a FieldOrder position from 1 to 49. adid
 * and eventValue6 also name a FieldProvider class. The constructor leaves seqId, routerName,
 * respTime, eventResult, extra, idfa and the event values at 0 or null.
 */
package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.tracking.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.tracking.AidProvider;
import com.beltador.gamelib.utils.tlog.provider.ChannelIdProvider;

public class SdkRouterEvent extends TLogReport {

    @FieldOrder(1)
    private long eventId;

    /**
     * Holds the same timestamp as dtEventTime at position 13; both are set from one
     * TLogUtil.currentTime() call.
     */
    @FieldOrder(2)
    private String DtEventTime;

    @FieldOrder(3)
    private int seqId; //seq_id int 统计的上报数据的唯一标识


    @FieldOrder(4)
    private String vGameAppId; //virtual_game_app_id String 应用包名



    @FieldOrder(5)
    private int clientId;

    @FieldOrder(6)
    private int platId;

    @FieldOrder(7)
    private int subPlatId;

    @FieldOrder(8)
    private String systemInf;//系统信息

    @FieldOrder(9)
    private String macAddress;//mac地址

    @FieldOrder(10)
    private String xg;//运营商网络格式，例如4g

    @FieldOrder(11)
    private int wifiRssi;

    @FieldOrder(12)
    private int signalLevel;

    @FieldOrder(13)
    private String dtEventTime;

    @FieldOrder(14)
    private int networkStatus;

    @FieldOrder(15)
    private String phoneCompanies; //运营商标识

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
    private String cpuModel;//CPU型号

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


    /**
     * Not assigned in the constructor; the value is tied to AidProvider through the FieldProvider
     * annotation.
     */
    @FieldProvider(AidProvider.class)
    @FieldOrder(30)
    private String adid; //设备标识
    @FieldOrder(31)
    private String clientVersion;
    @FieldOrder(32)
    private String systemSoftware;
    @FieldOrder(33)
    private String systemHardware;
    /**
     * Left null by the constructor, so a router event carries no route name unless it is assigned
     * after construction.
     */
    @FieldOrder(34)
    private String routerName; //路由名称
    @FieldOrder(35)
    private String openId;
    @FieldOrder(36)
    private String roleId;
    /**
     * Stays 0 after construction, as do eventResult and the numeric event values below.
     */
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


    /**
     * Not assigned in the constructor; the channel id comes through ChannelIdProvider via
     * FieldProvider.
     */
    @FieldProvider(ChannelIdProvider.class)
    @FieldOrder(44)
    private String eventValue6; //channel_id String 注册渠道 channel_id


    @FieldOrder(45)
    private String eventValue7;


    @FieldOrder(46)
    private String eventValue8;


    @FieldOrder(47)
    private String eventValue9;


    @FieldOrder(48)
    private String eventValue10;

    @FieldOrder(49)
    private String extra;


    /**
     * Each value is read at construction time, so a record describes the device and user as they
     * were when it was created, not when it is sent.
     */
    public SdkRouterEvent() {
        super("SDKRouterEvent");
        // The event id comes from the inherited createEventId(), so each instance gets its id at
        // creation.
        this.eventId = createEventId();
        this.vGameAppId = AppUtil.getPackageName();
        this.clientId = DALREMEX.getInstance().getAppId();
        this.platId = DALREMEX.getInstance().getChannelInt();
        this.subPlatId = DALREMEX.getInstance().getSubPlatId2();
        this.imei = TLogUtil.Device.imei();
        // androidId and deviceId are both filled from TLogUtil.Device.deviceId(), so they always
        // hold the same value here.
        this.androidId = TLogUtil.Device.deviceId();
        this.deviceId = TLogUtil.Device.deviceId();
        this.macAddress = TLogUtil.Net.getMacAddress();
        this.xg = TLogUtil.Net.xg();
        this.wifiRssi = TLogUtil.Net.wifiRssi();
        this.signalLevel = TLogUtil.Net.getDbm();
        this.DtEventTime = TLogUtil.currentTime();
        // Copies the timestamp read just above rather than reading the clock again, so both time
        // fields match exactly.
        this.dtEventTime = DtEventTime;
        this.networkStatus = TLogUtil.Net.networkStatus();
        this.phoneCompanies = TLogUtil.Net.simOperator();
        this.proxy = TLogUtil.Net.proxy();
        this.appMemory = TLogUtil.Memory.appMemFormat();
        this.allMemory = TLogUtil.Memory.totalMemFormat();
        this.allDisk = TLogUtil.Disk.diskSizeFormat();
        this.residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        this.ldns = TLogUtil.Net.dns();
        this.cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        this.cpuCore = TLogUtil.Cpu.getCpuCount();
        this.cpuFreq = TLogUtil.Cpu.getCpuFreq();
        this.gpuModel = TLogUtil.Gpu.getVendor();
        this.systemInf = TLogUtil.Device.systemVersion();
        this.clientVersion = BuildConfig.SDK_VERSION;
        this.systemSoftware = TLogUtil.Device.os();
        // Brand and model are joined with one space; for example, brand "A" and model "B" give "A
        // B".
        this.systemHardware = TLogUtil.Device.brand() + " "+TLogUtil.Device.model();
        this.openId = PCUser.getInstance().getNid();
        this.roleId = GameUtil.getInstance().getRoleId();
    }

    /**
     * Overrides TLogReport to report Float.MAX_VALUE as this event's last local index.
     */
    @Override
    public float getLastLocalIndex() {
        return Float.MAX_VALUE;
    }
}
