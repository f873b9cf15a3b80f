/*
 * Gathers app, device, identifier, memory, disk, CPU, display and network facts into one flat JSON
 * object for event reporting. buildEventJson fills a new instance from DALREMEX, SystemInfo and
 * the id providers. It then walks the class's declared fields by reflection and writes each one as
 * a key named after the field. Device and network details are filled only while ActiveEventLooper
 * reports active. Because every declared field becomes a key, adding a field here adds a key to
 * every event, and unset fields still appear with a default value.
 */
package com.beltador.tracking;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.RomUtil;
import com.beltador.gamelib.utils.tlog.ActiveEventLooper;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

import java.lang.reflect.Field;

/**
 * Every public instance field is serialised under its own name, including case-only pairs such as
 * timeZone and TimeZone, which become two separate JSON keys.
 */
public class DeviceInfoPayload {
    public int ret;                     //请求处理结果
    public String  msg;                 //请求处理的消息
    public String vGameAppId;	        //游戏的appid
    public int platId;	                //游戏的渠道id
    public int subPlatId;               //游戏的子渠道号
    public String ldns;    // 获取到的DNS信息
    public String ip;	// ipv4地址
    public String ipv6;	// Ipv6地址
    public String network;	// 联网方式
    public String packageName;	// 包名
    public int timeZone;    // 当前时区
    public String sdkVersion;	// SDK version
    public String systemType;	// 操作系统
    public String adplatId;	// 渠道包的渠道标识
    public String requestId;	// 请求唯一ID
    public String activityId;	// 活动唯一ID
    public String sessionId;
    public String cpuModel;	// CPU配置
    public int cpuFreq;	// CPU主频
    public String cpuHardware;	// CPU平台
    public int cpuCore;	// CPU核数
    public long memory;	// APP占用内存
    public String systemSoftware;	// 系统软件版本
    public String systemMachine;	// 设备序列号
    public String systemDeviceType;	// 设备类型（品牌 机型）
    public String osVersion;	// 系统版本
    /**
     * buildEventJson copies a single getUtcTimeMillis reading into both this field and
     * eventTimeStamp, so the two keys match.
     */
    public long EventTimeStamp;// 采集当前时间戳
    public long eventTimeStamp;// 采集当前时间戳
    public String dtEventTime;// 采集当前时间
    public String systemLang;// 系统语言
    /**
     * Assigned first and then copied to systemLang, so both keys carry one value.
     */
    public String SystemLang;// 系统语言
    public long allMemory;	// 总内存
    public long appMemory;	// APP占用内存
    public long allDisk;	// 磁盘空间
    public long residueDisk;	// 剩余空间
    public boolean isEmulator;	// 是否模拟器
    public String paperDevice;    // 看板娘设备
    public String phoneCompanies;	// 移动运营商
    public String systeminf;	// 手机设备系统信息
    public String mobileBrand;	// 手机设备的品牌信息
    public String mobileModel;	// 手机设备的型号信息
    public int networkStatus;	// 网络状态
    public String macAddress;	// 手机设备的wifi mac地址
    public String idfa;	// Identifier For Advertising(idfa）
    public String idfv;	// Identifier For Vendor(idfv）
    public String androidId;	// androidid
    public String deviceId;
    public String imei;
    public String gpuModel;
    public String xg;
    /**
     * In buildEventJson, eventValue1 is empty, 2 repeats the oaid, 3 holds the DeviceIdProvider
     * id, 4 the AppsFlyer uid and 5 the Firebase uid.
     */
    public String eventValue1;   // 事件触发行为值1
    public String eventValue2;   // 事件触发行为值2
    public String eventValue3;   // 事件触发行为值3
    public String eventValue4;   // 事件触发行为值4
    public String eventValue5;   // 事件触发行为值5
    public String adsubchannelid;// 渠道包的子渠道标识
    public int TimeZone;// 当前时区
    public int wifiRssi;         // wifi 信号强度
    public int signalLevel;      // 信号强度
    public int density;            // 屏幕密度
    public int screenHeight;            // 屏幕高度
    public int screenWidth;            // 屏幕宽度
    public int proxy;            // 手机代理状态
    public String userAgent;    // ua
    public String gaid;
    public String oaid;
    public String firstInsIDFA;       // 首次安装idfa
    public String firstInsIDFV;       // 首次安装idfv
    public String firstInsGaid;       // 首次安装gaid
    public String firstInsFirebaseId; // 首次安装FirebaseId
    public String firstInsAndroidId;  // 首次安装androidId
    public String firstInsOaid;       // 首次安装OaId
    public String firstInsAFID;       // 首次安装AFId

    /**
     * Each call builds a new instance, so no state is kept between events. Ids whose asynchronous
     * lookup has not finished yet, such as gaid or the Firebase uid, are still null here and are
     * written as defaults.
     */
    public static JSONObject buildEventJson() {
        DeviceInfoPayload d = new DeviceInfoPayload();
        d.ret = 0;
        d.msg = "";
        d.vGameAppId = String.valueOf(DALREMEX.getInstance().getAppId());
        d.platId = DALREMEX.getInstance().getChannelInt();                         //platId
        d.subPlatId = DALREMEX.getInstance().getSubPlatId2();                      //subPlatId
        d.imei = SystemInfo.DeviceInfo.imei();                         //imei
        d.idfa = "";
        d.dtEventTime = SystemInfo.currentTime();                               //dtEventTime
        d.appMemory = SystemInfo.MemoryInfo.appMemFormat();            //appMemory
        d.allMemory = SystemInfo.MemoryInfo.totalMemFormat();          //allMemory
        d.allDisk = SystemInfo.DiskInfo.diskSizeFormat();              //allDisk
        d.residueDisk = SystemInfo.DiskInfo.diskFreeSizeFormat();      //residueDisk
        d.cpuModel = SystemInfo.CpuInfo.getCpuFamilyName();            //cpuModel
        d.cpuCore = SystemInfo.CpuInfo.getCpuCount();                  //cpuCore
        d.cpuFreq = SystemInfo.CpuInfo.getCpuFreq();                   //cpuFreq
        d.gpuModel = SystemInfo.GlInfo.getVendor();                    //gpuModel
        d.mobileBrand = SystemInfo.DeviceInfo.brand();                 //mobileBrand
        d.mobileModel = SystemInfo.DeviceInfo.model();                 //mobileModel
        d.systeminf = SystemInfo.DeviceInfo.systemVersion();           //systeminf
        d.screenWidth = SystemInfo.DisplayInfo.width();                //screenWidth
        d.screenHeight = SystemInfo.DisplayInfo.height();              //screenHeight
        d.density = SystemInfo.DisplayInfo.densityDpi();
        d.oaid = OaidProvider.getOaid();                                        //oaid
        d.gaid = GaidProvider.getGaid();                                        //gaid
        d.eventValue1 = "";
        d.eventValue2 = OaidProvider.getOaid();                                 //eventValue2
        d.eventValue3 = DeviceIdProvider.getId();                               //eventValue3
        d.eventValue4 = AppsFlyerIdProvider.getUid();                           //eventValue4
        d.eventValue5 = FirebaseUidProvider.getUid();                           //eventValue5
        // Each capitalised field is read once, and its lower-case twin copies it below, so paired
        // keys always agree.
        d.TimeZone = SystemInfo.getTimeZoneOffset();
        d.EventTimeStamp = SystemInfo.getUtcTimeMillis();                       //EventTimeStamp
        d.SystemLang = SystemInfo.getSystemLang();                              //systemLang
        d.timeZone = d.TimeZone;
        d.eventTimeStamp = d.EventTimeStamp;
        d.systemLang = d.SystemLang;
        d.sdkVersion = BuildConfig.SDK_VERSION;                                 //sdkVersion
        d.systemType = SystemInfo.DeviceInfo.os();                     //systemType
        d.packageName = AppUtil.getPackageName();                               //packageName
        d.adplatId = ChannelIdProvider.getId();                                 //adplatId
        d.requestId = SessionInfo.REQUEST_ID.getValue();                            //requestId
        d.activityId = SessionIdProvider.getId();                               //activityId
        // toString is called without a check, so EVENT_ID must hold a non-null value or the whole
        // build throws NullPointerException.
        d.sessionId = SessionInfo.EVENT_ID.getValue().toString();
        d.cpuHardware = SystemInfo.CpuInfo.cpuHardware();              //cpuHardware
        d.memory = SystemInfo.MemoryInfo.appMemFormat();               //memory
        d.systemSoftware = SystemInfo.DeviceInfo.systemVersion();      //systemSoftware
        // Brand and model are joined with one space, so brand "Acme" and model "X1" give "Acme
        // X1". A null part becomes the text "null" through string concatenation.
        d.systemDeviceType = SystemInfo.DeviceInfo.brand() + " " + SystemInfo.DeviceInfo.model();             //systemDeviceType
        d.paperDevice = PuidProvider.getId();                                   //paperDevice

        // getData must not return null, because its getters are called directly.
        FirstInstallPrefs.FirstInstallData firstInstallData = FirstInstallPrefs.getData();
        d.firstInsAFID = firstInstallData.getAfid();
        d.firstInsFirebaseId = firstInstallData.getFirebaseId();
        d.firstInsAndroidId = firstInstallData.getAndroidId();
        d.firstInsOaid = firstInstallData.getOaid();
        d.firstInsGaid = firstInstallData.getGaid();

        d.adsubchannelid = AdChannelIdProvider.getId();                         //adsubchannelid
        // These readings are taken only while the looper is active. Otherwise the fields keep Java
        // defaults (null, 0, false) and reach the JSON through the fallback below, so wifiRssi
        // becomes 0 and ip goes through the null replacement.
        if (ActiveEventLooper.getInstance().isActive()) {
            // androidId and deviceId both come from deviceId(), so the two keys hold the same
            // value.
            d.androidId = SystemInfo.DeviceInfo.deviceId();                //androidId
            d.deviceId = SystemInfo.DeviceInfo.deviceId();                 //deviceId
            d.isEmulator = SystemInfo.DeviceInfo.isEmulator();             //isEmulator
            d.systemMachine = SystemInfo.DeviceInfo.serialId();            //systemMachine
            d.osVersion = RomUtil.getRom().version;                                //osVersion
            d.userAgent = SystemInfo.DeviceInfo.userAgent();               //userAgent
            d.macAddress = SystemInfo.NetworkStatus.getMacAddress();       //macAddress
            d.xg = SystemInfo.NetworkStatus.xg();                          //xg
            d.wifiRssi = SystemInfo.NetworkStatus.wifiRssi();              //wifiRssi
            d.signalLevel = SystemInfo.NetworkStatus.getDbm();             //signalLevel
            d.networkStatus = SystemInfo.NetworkStatus.networkStatus();    //networkStatus
            d.phoneCompanies = SystemInfo.NetworkStatus.simOperator();     //phoneCompanies
            d.proxy = SystemInfo.NetworkStatus.proxy();                    //proxy
            d.ldns = SystemInfo.NetworkStatus.dns();                       //ldns
            d.ip = SystemInfo.NetworkStatus.getIpv4();                     //ip
            d.ipv6 = SystemInfo.NetworkStatus.getIpv6();                   //ipv6
            d.network = SystemInfo.NetworkStatus.networkType();            //network
        }

        // Passing true makes fastjson keep insertion order, so keys follow the order in which
        // getDeclaredFields lists the fields.
        JSONObject object = new JSONObject(true);
        // getDeclaredFields covers fields of every access level, so any new field of this class,
        // static or private, would also be serialised.
        for (Field field : DeviceInfoPayload.class.getDeclaredFields()) {
            Object value;
            try {
                // Primitive fields come back boxed, so only reference fields can produce null
                // here.
                value = field.get(d);
            } catch (IllegalAccessException e) {
                PGLog.e(e.getMessage());
                value = null;
            }
            if (value == null) {
                // ReflectUtil.defaultValue supplies a type-based default. When it has none, the
                // empty string is used, so no key maps to null.
                value = ReflectUtil.defaultValue(field.getType());
            }
            if (value == null) {
                value = "";
            }
            // Field names within one class are unique, so each field gives exactly one key and no
            // put overwrites another.
            object.put(field.getName(), value);
        }
        return object;
    }


}
