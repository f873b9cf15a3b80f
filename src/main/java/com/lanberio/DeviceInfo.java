/*
 * Gathers app, device, identifier and timing details into one object and turns it into an ordered
 * JSON object with one entry per declared field. buildDeviceInfo fills the fields from device
 * helpers, id providers and the persisted first-install ids. It fills the network and hardware-id
 * fields only while ActiveEventReporter is running. Serialization works by reflection, so a field
 * added to the class appears in the output with no further code.
 */
package com.lanberio;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.RomUtil;

import java.lang.reflect.Field;

/**
 * Field names become JSON keys exactly as written, including pairs that differ only in case, such
 * as TimeZone and timeZone.
 */
public class DeviceInfo {
    public int ret;
    public String msg;// “” string
    public String vGameAppId;
    public int platId;// 应用渠道id int
    public int subPlatId;// 渠道ID2 int
    public String imei;// 设备唯一标识 string
    public String idfa;// 设备广告标识 String string
    public String dtEventTime;
    public long appMemory;// 当前应用占用内存	long
    public long allMemory;// 设备总内存	long
    public long allDisk;// 设备总空间
    public long residueDisk;// 设备剩余空间
    public String cpuModel;// CPU型号 string
    public int cpuCore;// CPU核数	int
    public int cpuFreq;// CPU频率	int
    public String gpuModel;
    public String mobileBrand;// 手机品牌
    public String mobileModel;// 手机型号
    public String systeminf;// 系统版本
    public int screenWidth;// 宽
    public int screenHeight;// 高
    public int density;// 密度
    public String oaid;
    public String gaid;
    public String eventValue1;
    public String eventValue2;
    public String eventValue3;
    public String eventValue4;// appsflyerid	string
    public String eventValue5;// firebaseUid	string
    public int TimeZone;// 时区
    public long EventTimeStamp;// 事件上报 时间戳 毫秒
    public String SystemLang;// 系统语言
    public int timeZone;// 系统时区
    public long eventTimeStamp;// 事件时间戳
    public String systemLang;// 系统语言
    public String sdkVersion;// sdk版本号
    public String systemType;// 	操作系统
    public String packageName;// 	包名
    public String adplatId;// 渠道id string
    public String requestId;
    public String activityId;
    public String sessionId;
    public String cpuHardware;
    public long memory;// 	该进程内存
    public String systemSoftware;
    public String systemDeviceType;// 系统型号	品牌+型号
    public String paperDevice;
    public String firstInsOaid;
    public String firstInsAFID;
    public String firstInsFirebaseId;
    public String firstInsAndroidId;
    public String firstInsGaid;
    public String firstInsIDFA;
    public String firstInsIDFV;

    public String androidId;
    public String deviceId;
    public boolean isEmulator;// 是否模拟器
    public String systemMachine;
    public String osVersion;// OsVersion系统版本
    public String userAgent;// User_agent
    public String macAddress;
    public String xg;// Xg网络类型
    public int wifiRssi;// wifi信号量
    public int signalLevel;
    public int networkStatus;
    public String phoneCompanies;// Phonecompanies手机网络服务运营商
    public int proxy;// Proxy是否存在代理
    public String ldns;// Ldns本地dns
    public String ip;
    public String ipv6;
    public String network;
    public String idfv;

    public static JSONObject buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ret = 0;
        deviceInfo.msg = "";
        deviceInfo.vGameAppId = DALREMEX.getInstance().getAppId() + "";
        deviceInfo.platId = DALREMEX.getInstance().getChannelInt();
        deviceInfo.subPlatId = DALREMEX.getInstance().getSubPlatId2();
        deviceInfo.imei = DeviceUtils.PhoneInfo.imei();
        // Set to empty rather than left null. idfv, firstInsIDFA and firstInsIDFV are never
        // assigned here and come out as the type default or an empty string.
        deviceInfo.idfa = "";
        deviceInfo.dtEventTime = DeviceUtils.currentTime();
        deviceInfo.appMemory = DeviceUtils.MemoryInfo.appMemFormat();
        deviceInfo.allMemory = DeviceUtils.MemoryInfo.totalMemFormat();
        deviceInfo.allDisk = DeviceUtils.DiskInfo.diskSizeFormat();
        deviceInfo.residueDisk = DeviceUtils.DiskInfo.diskFreeSizeFormat();
        deviceInfo.cpuModel = DeviceUtils.CpuInfo.getCpuFamilyName();
        deviceInfo.cpuCore = DeviceUtils.CpuInfo.getCpuCount();
        deviceInfo.cpuFreq = DeviceUtils.CpuInfo.getCpuFreq();
        deviceInfo.gpuModel = DeviceUtils.GpuInfo.getVendor();
        deviceInfo.mobileBrand = DeviceUtils.PhoneInfo.brand();
        deviceInfo.mobileModel = DeviceUtils.PhoneInfo.model();
        deviceInfo.systeminf = DeviceUtils.PhoneInfo.systemVersion();
        deviceInfo.screenWidth = DeviceUtils.ScreenInfo.width();
        deviceInfo.screenHeight = DeviceUtils.ScreenInfo.height();
        deviceInfo.density = DeviceUtils.ScreenInfo.densityDpi();
        deviceInfo.oaid = OaidProvider.getOaid();
        deviceInfo.gaid = GaidProvider.getGaid();
        deviceInfo.eventValue1 = "";
        // eventValue2 repeats the oaid that is already in the oaid field.
        deviceInfo.eventValue2 = OaidProvider.getOaid();
        deviceInfo.eventValue3 = DeviceIdProvider.getId();
        deviceInfo.eventValue4 = AppsFlyerIdProvider.getUid();
        deviceInfo.eventValue5 = FirebaseUidProvider.getUid();
        deviceInfo.TimeZone = DeviceUtils.getTimeZoneOffset();
        deviceInfo.EventTimeStamp = DeviceUtils.getUtcTimeMillis();
        deviceInfo.SystemLang = DeviceUtils.getSystemLang();
        // The lower-case copies are assigned from the capitalised fields after those are set, so
        // each pair of keys carries the same value.
        deviceInfo.timeZone = deviceInfo.TimeZone;
        deviceInfo.eventTimeStamp = deviceInfo.EventTimeStamp;
        deviceInfo.systemLang = deviceInfo.SystemLang;
        deviceInfo.sdkVersion = BuildConfig.SDK_VERSION;
        deviceInfo.systemType = DeviceUtils.PhoneInfo.os();
        deviceInfo.packageName = AppUtil.getPackageName();
        deviceInfo.adplatId = ChannelIdProvider.getId();
        deviceInfo.requestId = CachedValues.requestId.getValue();
        deviceInfo.activityId = ForegroundIdProvider.getId();
        // eventId's value must be non-null here, or toString throws.
        deviceInfo.sessionId = CachedValues.eventId.getValue().toString();
        deviceInfo.cpuHardware = DeviceUtils.CpuInfo.cpuHardware();
        deviceInfo.memory = DeviceUtils.MemoryInfo.appMemFormat();
        deviceInfo.systemSoftware = DeviceUtils.PhoneInfo.systemVersion();
        deviceInfo.systemDeviceType = DeviceUtils.PhoneInfo.brand() + " " + DeviceUtils.PhoneInfo.model();
        deviceInfo.paperDevice = PuidProvider.getId();

        // Reads the persisted first-install ids. The box id is loaded too but has no matching
        // field in this class.
        TlogIdStore.FirstInstallIds installIds = TlogIdStore.getData();
        deviceInfo.firstInsAFID = installIds.getAfid();
        deviceInfo.firstInsFirebaseId = installIds.getFirebaseId();
        deviceInfo.firstInsAndroidId = installIds.getAndroidId();
        deviceInfo.firstInsOaid = installIds.getOaid();
        deviceInfo.firstInsGaid = installIds.getGaid();

        // These identifiers and network readings are gathered only once the active-event thread
        // has been started. Before that they stay null or zero and are emitted as defaults.
        if (ActiveEventReporter.getInstance().isRunning()) {
            deviceInfo.androidId = DeviceUtils.PhoneInfo.deviceId();
            deviceInfo.deviceId = DeviceUtils.PhoneInfo.deviceId();
            deviceInfo.isEmulator = DeviceUtils.PhoneInfo.isEmulator();
            deviceInfo.systemMachine = DeviceUtils.PhoneInfo.serialId();
            deviceInfo.osVersion = RomUtil.getRom().version;
            deviceInfo.userAgent = DeviceUtils.PhoneInfo.userAgent();
            deviceInfo.macAddress = DeviceUtils.NetworkInfo.getMacAddress();
            deviceInfo.xg = DeviceUtils.NetworkInfo.xg();
            deviceInfo.wifiRssi = DeviceUtils.NetworkInfo.wifiRssi();
            deviceInfo.signalLevel = DeviceUtils.NetworkInfo.getDbm();
            deviceInfo.networkStatus = DeviceUtils.NetworkInfo.networkStatus();
            deviceInfo.phoneCompanies = DeviceUtils.NetworkInfo.simOperator();
            deviceInfo.proxy = DeviceUtils.NetworkInfo.proxy();
            deviceInfo.ldns = DeviceUtils.NetworkInfo.dns();
            deviceInfo.ip = DeviceUtils.NetworkInfo.getIpv4();
            deviceInfo.ipv6 = DeviceUtils.NetworkInfo.getIpv6();
            deviceInfo.network = DeviceUtils.NetworkInfo.networkType();
        }
        // The true argument makes fastjson keep insertion order, so keys follow the order in which
        // getDeclaredFields returns the fields.
        JSONObject jsonObject = new JSONObject(true);
        Field[] fields = DeviceInfo.class.getDeclaredFields();
        Object value;
        // Every declared field is emitted, including any static field added later.
        for (Field field : fields) {
            value = null;
            try {
                // An access failure is only logged and leaves value null, so the field still
                // appears with a default.
                value = field.get(deviceInfo);
            } catch (IllegalAccessException e) {
                PGLog.e(e.getMessage());
            }
            // A null value falls back to ReflectUtil's default for the field type and then to an
            // empty string, so the JSON never holds null. Primitive fields are boxed and are never
            // null.
            if (value == null) {
                value = ReflectUtil.defaultValue(field.getType());
            }
            if (value == null) {
                value = "";
            }
            jsonObject.put(field.getName(), value);
        }
        return jsonObject;
    }
}
