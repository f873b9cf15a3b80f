/*
 * Collects the device's identity, network, memory, disk, CPU, GPU and display readings into public
 * fields and hands them back as a fastjson JSONObject. getLocalParams fills a fresh instance on
 * every call, so each result is a new snapshot. The public fields become the JSON keys when
 * fastjson converts the object.
 */
package com.beltador.gamelib.utils.tlog.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

/**
 * Plain data holder; its public fields carry no logic and are read by fastjson when getLocalParams
 * converts the object.
 */
public class TLogDeviceInfo {
    /**
     * Always 0 in objects built by getLocalParams, just as msg is always the empty string.
     */
    public int ret;
    /**
     * Filled with the numeric app id as a string, unlike SdkRouterEvent, whose vGameAppId holds
     * the package name.
     */
    public String vGameAppId;
    public String imei;
    public String oaid;
    public String gaid;
    public String idfa;
    public String msg;
    public String mobileBrand;
    public String mobileModel;
    public String systeminf;
    /**
     * In getLocalParams only eventValue2 carries data (the OAID); eventValue1 and eventValue3–5
     * are empty strings.
     */
    public String eventValue1;
    public String eventValue2;
    public String eventValue3;
    public String eventValue4;
    public String eventValue5;

    /**
     * Android AndroidId
     */
    public String androidId;

    /**
     * 获取渠道
     */
    public int platId;

    public int subPlatId;

    /**
     * MAC
     */
    public String macAddress;

    /**
     * 网络类型
     */
    public String xg;

    /**
     * DNS
     */
    public String ldns;

    /**
     * 设备Dpi
     */
    public int density;

    /**
     * Wifi信号
     */
    public int wifiRssi;

    /**
     * 信号
     */
    public int signalLevel;

    /**
     * 客户端事件时间
     */
    public String dtEventTime;

    /**
     * 联网状态
     */
    public int networkStatus;

    /**
     * 运营商
     */
    public String phoneCompanies;

    /**
     * 设备屏幕宽度
     */
    public int screenWidth;

    /**
     * 设备屏幕高度
     */
    public int screenHeight;

    /**
     * 设备ID
     */
    public String deviceId;

    /**
     * 代理
     */
    public int proxy;

    /**
     * 游戏所占内存
     */
    public long appMemory;

    /**
     * 总内存
     */
    public long allMemory;

    /**
     * 机器硬盘大小
     */
    public long allDisk;

    /**
     * 剩余硬盘大小
     */
    public long residueDisk;

    /**
     * cpu型号
     */
    public String cpuModel;

    /**
     * cpu核数
     */
    public int cpuCore;

    /**
     * cpu频率
     */
    public int cpuFreq;

    /**
     *  GPU型号
     */
    public String gpuModel;

    /**
     * Builds a new instance, fills every field from TLogUtil, DALREMEX and the id providers, and
     * converts it with JSON.toJSON; the cast holds because a bean converts to a JSONObject.
     */
    public static JSONObject getLocalParams() {
        TLogDeviceInfo deviceInfo = new TLogDeviceInfo();
        deviceInfo.ret = 0;
        deviceInfo.msg = "";
        // Converted with String.valueOf, so an id of 123 is sent as the string "123".
        deviceInfo.vGameAppId = String.valueOf(DALREMEX.getInstance().getAppId());
        deviceInfo.platId = DALREMEX.getInstance().getChannelInt();
        deviceInfo.subPlatId =  DALREMEX.getInstance().getSubPlatId2();
        deviceInfo.imei = TLogUtil.Device.imei();
        // Always empty here; no IDFA is read in this method.
        deviceInfo.idfa = "";
        // androidId and deviceId both come from TLogUtil.Device.deviceId(), so the two keys always
        // match.
        deviceInfo.androidId = TLogUtil.Device.deviceId();
        deviceInfo.deviceId = TLogUtil.Device.deviceId();
        deviceInfo.macAddress = TLogUtil.Net.getMacAddress();
        deviceInfo.xg = TLogUtil.Net.xg();
        deviceInfo.wifiRssi = TLogUtil.Net.wifiRssi();
        deviceInfo.signalLevel = TLogUtil.Net.getDbm();
        deviceInfo.dtEventTime = TLogUtil.currentTime();
        deviceInfo.networkStatus = TLogUtil.Net.networkStatus();
        deviceInfo.phoneCompanies = TLogUtil.Net.simOperator();
        deviceInfo.proxy = TLogUtil.Net.proxy();

        // Memory and disk sizes are taken as the longs returned by TLogUtil's *Format methods.
        deviceInfo.appMemory = TLogUtil.Memory.appMemFormat();
        deviceInfo.allMemory = TLogUtil.Memory.totalMemFormat();
        deviceInfo.allDisk = TLogUtil.Disk.diskSizeFormat();
        deviceInfo.residueDisk = TLogUtil.Disk.diskFreeSizeFormat();
        deviceInfo.ldns = TLogUtil.Net.dns();
        deviceInfo.cpuModel = TLogUtil.Cpu.getCpuFamilyName();
        deviceInfo.cpuCore = TLogUtil.Cpu.getCpuCount();
        deviceInfo.cpuFreq = TLogUtil.Cpu.getCpuFreq();
        deviceInfo.gpuModel = TLogUtil.Gpu.getVendor();
        deviceInfo.mobileBrand = TLogUtil.Device.brand();
        deviceInfo.mobileModel = TLogUtil.Device.model();
        deviceInfo.systeminf = TLogUtil.Device.systemVersion();
        // Screen width, height and dpi are read once per call, so a rotation between calls can
        // change width and height.
        deviceInfo.screenWidth = TLogUtil.Display.width();
        deviceInfo.screenHeight = TLogUtil.Display.height();
        deviceInfo.density = TLogUtil.Display.dpi();
        // getOaid() is called here and again for eventValue2, so the two keys hold whatever each
        // call returned.
        deviceInfo.oaid = OaidProvider.getOaid();
        deviceInfo.gaid = GaidProvider.getGaid();

        deviceInfo.eventValue1 = "";
        deviceInfo.eventValue2 = OaidProvider.getOaid();
        deviceInfo.eventValue3 = "";
        deviceInfo.eventValue4 = "";
        deviceInfo.eventValue5 = "";
        // The returned object is a fresh conversion, so changing it does not affect later calls.
        return (JSONObject) JSON.toJSON(deviceInfo);
    }



}
