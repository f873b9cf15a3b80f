package com.beltador.tracking;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ReflectUtil;
import com.beltador.gamelib.utils.RomUtil;
import com.beltador.gamelib.utils.tlog.ActiveEventLooper;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogUtils;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Device and network snapshot logged as one JSON object. TlogField numbers need not follow
 * declaration order, as activityID (42) sitting between 7 and 8 shows.
 */
public class DeviceInfoEvent extends TLogEvent {
    @TlogField(1)
    public String requestID;
    @TlogField(2)
    public String deviceID;
    @TlogField(3)
    public String sessionID;
    @TlogField(5)
    public String vopenID;
    @TlogField(6)
    public String vGameAppid;
    @TlogField(7)
    public String packageName;
    @TlogField(42)
    public String activityID;
    @TlogField(8)
    public String platID;
    @TlogField(9)
    public String subPlatID;
    @TlogField(10)
    public String adPlatID;
    @TlogField(11)
    public String sdkVersion;
    @TlogField(12)
    public String telecomOper;
    @TlogField(13)
    public String systemType;
    @TlogField(14)
    public String systemDeviceType;
    @TlogField(15)
    public String osVersion;
    @TlogField(16)
    public String macAddress;
    @TlogField(17)
    public String afID;
    @TlogField(18)
    public String firebaseID;
    /**
     * IDFA, IDFV and caid start as "" and prepare never assigns them, so they serialize as empty
     * strings without going through the default-value fallback.
     */
    @TlogField(19)
    public String IDFA = "";
    @TlogField(20)
    public String IDFV = "";
    @TlogField(21)
    public String oaid;
    @TlogField(22)
    public String androidID;
    @TlogField(23)
    public String gaid;
    @TlogField(24)
    public String density;
    @TlogField(25)
    public String wifiRssi;
    @TlogField(26)
    public String signalLevel;
    @TlogField(27)
    public String networkStatus;
    @TlogField(28)
    public String proxy;
    @TlogField(29)
    public String allDisk;
    @TlogField(30)
    public String residueDisk;
    @TlogField(31)
    public String ldns;
    @TlogField(32)
    public String gpuModel;
    @TlogField(33)
    public String screenWidth;
    @TlogField(34)
    public String screenHeight;
    @TlogField(35)
    public String cpuModel;
    @TlogField(36)
    public String cpuCore;
    @TlogField(37)
    public String cpuFreq;
    @TlogField(38)
    public String appMemory;
    @TlogField(39)
    public String allMemory;
    @TlogField(40)
    public String xg;
    @TlogField(41)
    public String isEmulator;
    @TlogField(43)
    public String timeZone;
    @TlogField(44)
    public String ip;
    @TlogField(45)
    public String ipv6;
    @TlogField(46)
    public String systemMachine;
    @TlogField(47)
    public String userAgent;
    @TlogField(48)
    public String systemLang;
    @TlogField(49)
    public String caid="";
    @TlogField(50)
    public String paperDevice;

    @TlogField(51)
    public String SystemSoftware;

    @TlogField(52)
    public String Network;

    /**
     * name becomes the "part_event" value in getLog.
     */
    public DeviceInfoEvent(String name) {
        super(name);
    }

    @Override
    public void prepare() {
        super.prepare();
        vGameAppid = String.valueOf(DALREMEX.getInstance().getAppId());
        platID = DALREMEX.getInstance().getChannel();
        subPlatID = DALREMEX.getInstance().getSubPlatId();
        SystemInfo.DeviceInfo deviceInfo = null;
        SystemInfo.NetworkStatus networkStatus = null;
        androidID = deviceInfo.androidIdCache;
        deviceID = DeviceIdProvider.getId();
        afID = AppsFlyerIdProvider.getUid();
        oaid = OaidProvider.getOaid();
        gaid = GaidProvider.getGaid();
        paperDevice = PuidProvider.getId();
        firebaseID = FirebaseUidProvider.getUid();
        vopenID = PCUser.getInstance().getNid();
        adPlatID = ChannelIdProvider.getId();
        requestID = RequestIdProvider.newId();
        activityID = ActivityIdProvider.getId();
        // SessionInfo.getSessionId() returns the event ID, so this equals
        // SessionInfo.getEventId().
        sessionID = String.valueOf(SessionInfo.getSessionId());
        // Network probes run only while ActiveEventLooper reports active; otherwise these fields
        // keep any earlier value or stay null, and getLog substitutes a default.
        if (ActiveEventLooper.getInstance().isActive()) {
            macAddress =  networkStatus.getMacAddressImm();
            xg =  networkStatus.xg();
            wifiRssi =  String.valueOf(networkStatus.wifiRssi());
            signalLevel =  String.valueOf(networkStatus.getDbm());
            // The qualified this is needed because the local networkStatus shadows the field of
            // the same name.
            DeviceInfoEvent.this.networkStatus =  String.valueOf(networkStatus.networkStatus());
            telecomOper =  networkStatus.simOperator();
            proxy =  String.valueOf(networkStatus.proxy());
            ldns =  networkStatus.dns();
            ip =  networkStatus.getIpv4();
            ipv6 =  networkStatus.getIpv6();
            Network =  networkStatus.networkType();
        }
        // Same activity gate for the emulator flag, ROM version and user agent.
        if (ActiveEventLooper.getInstance().isActive()) {
            isEmulator =  String.valueOf(deviceInfo.isEmulator());
            osVersion =  RomUtil.getRom().version;
            userAgent =  deviceInfo.userAgent();
        }
        systemType =  deviceInfo.os();
        systemMachine =  deviceInfo.serialCache;
        SystemSoftware =  deviceInfo.systemVersion();
        // Brand and model joined by one space, e.g. "Brand Model".
        systemDeviceType =   deviceInfo.brand() + " " +  deviceInfo.model();
        appMemory =  String.valueOf(SystemInfo.MemoryInfo.appMemFormat());
        allMemory =  String.valueOf(SystemInfo.MemoryInfo.totalMemFormat());
        allDisk =  String.valueOf(SystemInfo.DiskInfo.diskSizeFormat());
        residueDisk =  String.valueOf(SystemInfo.DiskInfo.diskFreeSizeFormat());
        cpuModel =  SystemInfo.CpuInfo.getCpuFamilyName();
        cpuCore =  String.valueOf(SystemInfo.CpuInfo.getCpuCount());
        cpuFreq =  String.valueOf(SystemInfo.CpuInfo.getCpuFreq());
        gpuModel =  SystemInfo.GlInfo.getVendor();
        screenWidth = String.valueOf(SystemInfo.DisplayInfo.width());
        screenHeight = String.valueOf(SystemInfo.DisplayInfo.height());
        density =  String.valueOf(SystemInfo.DisplayInfo.densityDpi());
        timeZone =   String.valueOf(SystemInfo.getUtcTimeZone());
        systemLang = SystemInfo.getSystemLang();
        sdkVersion = BuildConfig.SDK_VERSION;
        packageName = AppUtil.getPackageName();
    }

    @Override
    public String getLog() {
        prepare();
        Collection<Field> fields = TlogUtils.collectAnnotatedFields(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("part_event", name);
        for (Field field : fields) {
            Object value = null;
            try {
                // Lets non-public annotated fields be read as well.
                field.setAccessible(true);
                value = field.get(this);
            } catch (IllegalAccessException e) {
                // an unreadable field falls back to its type's default value below
            }
            if (value == null) value = ReflectUtil.defaultValue(field.getType());
            if (value == null) value = "";
            jsonObject.put(field.getName(), value);
        }
        return jsonObject.toJSONString();
    }
}
