/*
 * Builds a telemetry event that records the device, network, identity and hardware details in
 * annotated public fields and serializes them as one flat JSON object. prepare() fills the fields
 * from the id providers, DALREMEX, PCUser and the DeviceUtils groups, but fills the network fields
 * and the emulator/ROM/user-agent fields only while ActiveEventReporter reports it is running.
 * getLog() runs prepare() on every call, then writes each annotated field under its Java field
 * name. Any field still null after the read is replaced by a type default or an empty string.
 */
package com.lanberio;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.RomUtil;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Field comments describe the data, but the JSON key for each value is the Java field name, not
 * the FieldId number. IDFA, IDFV and caid start as "" and prepare() never assigns them.
 */
public class DeviceInfoReport extends TLogEvent {
    // 包名
    @FieldId(7)
    public String packageName;

    // sdk 版本号
    @FieldId(11)
    public String sdkVersion;

    // Android ID
    @FieldId(22)
    public String androidID;

    //设备Id
    @FieldId(2)
    public String deviceID;

    //appsflyer的设备Id
    @FieldId(17)
    public String afID;

    //广告追踪id
    @FieldId(21)
    public String oaid;

    //谷歌广告标识符
    @FieldId(23)
    public String gaid;

    //苹果广告标识符
    @FieldId(19)
    public String IDFA = "";

    //苹果供应商标识符
    @FieldId(20)
    public String IDFV = "";

    //paper设备Id
    @FieldId(50)
    public String paperDevice;

    //firebase的设备Id
    @FieldId(18)
    public String firebaseID;

    //广告标识符
    @FieldId(49)
    public String caid = "";

    // 推广平台id
    @FieldId(10)
    public String adPlatID;

    // 会话唯一id
    @FieldId(3)
    public String sessionID;

    // 每个请求的唯一id
    @FieldId(1)
    public String requestID;

    // Activity的唯一ID
    @FieldId(42)
    public String activityID;

    //游戏appid
    @FieldId(6)
    public String vGameAppid;

    //openid
    @FieldId(5)
    public String vopenID;

    // sdk 渠道id
    @FieldId(8)
    public String platID;

    // sdk 子渠道id
    @FieldId(9)
    public String subPlatID;

    // 电信运营商
    @FieldId(12)
    public String telecomOper;

    // 系统名字 (os)
    @FieldId(13)
    public String systemType;

    // 操作系统版本
    @FieldId(51)
    public String SystemSoftware;

    // 系统型号(brand, model, 用空格连接)
    @FieldId(14)
    public String systemDeviceType;

    // Rom版本
    @FieldId(15)
    public String osVersion;

    //macAddress
    @FieldId(16)
    public String macAddress;

    /**
     * Set only inside the running-reporter block of prepare(), so it stays null (sent as "") when
     * the reporter is idle.
     */
    @FieldId(40)
    public String xg;

    // 应用内存
    @FieldId(38)
    public String appMemory;

    // 总内存
    @FieldId(39)
    public String allMemory;

    // 总硬盘大小
    @FieldId(29)
    public String allDisk;

    // 剩余硬盘大小
    @FieldId(30)
    public String residueDisk;

    // CPU 名字
    @FieldId(35)
    public String cpuModel;

    // CPU 核数
    @FieldId(36)
    public String cpuCore;

    // CPU 频率
    @FieldId(37)
    public String cpuFreq;

    // GPU 型号
    @FieldId(32)
    public String gpuModel;

    // 分辨率(width)
    @FieldId(33)
    public String screenWidth;

    // 分辨率(height)
    @FieldId(34)
    public String screenHeight;

    // 分辨率DPI
    @FieldId(24)
    public String density;

    //wifi rssi
    @FieldId(25)
    public String wifiRssi;

    //signalLevel
    @FieldId(26)
    public String signalLevel;

    //networkStatus
    @FieldId(27)
    public String networkStatus;

    //proxy
    @FieldId(28)
    public String proxy;

    //dns
    @FieldId(31)
    public String ldns;

    // 时区
    @FieldId(43)
    public String timeZone;

    /**
     * Copied from DeviceUtils.SystemInfo.cpuInfo, a field read rather than a method call.
     */
    @FieldId(46)
    public String systemMachine;

    // System Lang
    @FieldId(48)
    public String systemLang;

    /**
     * Filled only while ActiveEventReporter is running, like isEmulator and osVersion.
     */
    @FieldId(47)
    public String userAgent;

    /**
     * The capital N carries into the JSON key, which is written as "Network".
     */
    @FieldId(52)
    public String Network;

    /**
     * Comes from getIpv4() in the running-reporter block; otherwise stays null.
     */
    @FieldId(44)
    public String ip;

    /**
     * Comes from getIpv6() under the same running check as ip.
     */
    @FieldId(45)
    public String ipv6;

    /**
     * Holds String.valueOf of the emulator check, so the JSON value is text rather than a boolean.
     */
    @FieldId(41)
    public String isEmulator;

    /**
     * The table name goes to TLogEvent unchanged.
     */
    public DeviceInfoReport(String table) {
        super(table);
    }

    @Override
    public void prepare() {
        // The base class prepares its own state before this class overwrites its fields.
        super.prepare();

        // String.valueOf turns the app id into text so that every reported value is a String.
        vGameAppid = String.valueOf(DALREMEX.getInstance().getAppId());
        platID = DALREMEX.getInstance().getChannel();
        subPlatID = DALREMEX.getInstance().getSubPlatId();
        androidID = DeviceUtils.SystemInfo.androidId;
        deviceID = DeviceIdProvider.getId();
        afID = AppsFlyerIdProvider.getUid();
        oaid = OaidProvider.getOaid();
        gaid = GaidProvider.getGaid();
        paperDevice = PuidProvider.getId();
        firebaseID = FirebaseUidProvider.getUid();
        vopenID = PCUser.getInstance().getNid();
        adPlatID = ChannelIdProvider.getId();
        requestID = EventRequestIdProvider.newId();
        activityID = ForegroundIdProvider.getId();
        // The session id is the cached long event id rendered as decimal text.
        sessionID = String.valueOf(CachedValues.getEventIdLong());

        // When the reporter is not running, these fields keep whatever they held before: null on a
        // new object, or the values from an earlier prepare() on a reused one.
        if (ActiveEventReporter.getInstance().isRunning()) {
            macAddress = DeviceUtils.NetworkInfo.getMacAddressImm();
            xg = DeviceUtils.NetworkInfo.xg();
            wifiRssi = String.valueOf(DeviceUtils.NetworkInfo.wifiRssi());
            signalLevel = String.valueOf(DeviceUtils.NetworkInfo.getDbm());
            networkStatus = String.valueOf(DeviceUtils.NetworkInfo.networkStatus());
            telecomOper = DeviceUtils.NetworkInfo.simOperator();
            proxy = String.valueOf(DeviceUtils.NetworkInfo.proxy());
            ldns = DeviceUtils.NetworkInfo.dns();
            ip = DeviceUtils.NetworkInfo.getIpv4();
            ipv6 = DeviceUtils.NetworkInfo.getIpv6();
            Network = DeviceUtils.NetworkInfo.networkType();
        }
        // The second block has the same guard and covers the emulator flag, ROM version and user
        // agent.
        if (ActiveEventReporter.getInstance().isRunning()) {
            isEmulator = String.valueOf(DeviceUtils.SystemInfo.isEmulator());
            osVersion = RomUtil.getRom().version;
            userAgent = DeviceUtils.SystemInfo.userAgent();
        }
        systemType = DeviceUtils.SystemInfo.os();
        systemMachine = DeviceUtils.SystemInfo.cpuInfo;
        SystemSoftware = DeviceUtils.SystemInfo.systemVersion();
        // Brand and model are joined with one space, e.g. brand "acme" and model "A1" give "acme
        // A1".
        systemDeviceType = DeviceUtils.SystemInfo.brand() + ' ' + DeviceUtils.SystemInfo.model();
        appMemory = String.valueOf(DeviceUtils.MemoryInfo.appMemFormat());
        allMemory = String.valueOf(DeviceUtils.MemoryInfo.totalMemFormat());
        allDisk = String.valueOf(DeviceUtils.DiskInfo.diskSizeFormat());
        residueDisk = String.valueOf(DeviceUtils.DiskInfo.diskFreeSizeFormat());
        cpuModel = DeviceUtils.CpuInfo.getCpuFamilyName();
        cpuCore = String.valueOf(DeviceUtils.CpuInfo.getCpuCount());
        cpuFreq = String.valueOf(DeviceUtils.CpuInfo.getCpuFreq());
        gpuModel = DeviceUtils.GpuInfo.getVendor();
        screenWidth = String.valueOf(DeviceUtils.ScreenInfo.width());
        screenHeight = String.valueOf(DeviceUtils.ScreenInfo.height());
        density = String.valueOf(DeviceUtils.ScreenInfo.densityDpi());
        timeZone = String.valueOf(DeviceUtils.getUtcTimeZone());
        systemLang = DeviceUtils.getSystemLang();
        sdkVersion = BuildConfig.SDK_VERSION;
        packageName = AppUtil.getPackageName();
    }

    @Override
    public String getLog() {
        // The log reflects device state at serialization time, because prepare() runs again on
        // every getLog() call.
        prepare();

        // Only the fields that TlogSupport returns are written, and "part_event" is added first
        // from the event name.
        Collection<Field> fields = TlogSupport.getAnnotatedFields(this);
        JSONObject json = new JSONObject();
        json.put("part_event", name);
        for (Field field : fields) {
            Object value = null;
            try {
                // If access fails, the exception is ignored and value stays null, so the fallback
                // below applies.
                field.setAccessible(true);
                value = field.get(this);
            } catch (IllegalAccessException ignore) {
            }
            // A null field first gets ReflectUtil's default for its declared type, and then "" if
            // that is still null, so no JSON value is ever null.
            if (value == null) value = ReflectUtil.defaultValue(field.getType());
            if (value == null) value = "";
            json.put(field.getName(), value);
        }
        return json.toJSONString();
    }
}
