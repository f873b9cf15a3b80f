/*
 * Gathers identifiers, channel and user IDs, and device, network, memory, disk, CPU, GPU, display,
 * locale and SDK details into String fields, then writes the annotated fields out as one JSON
 * object. getLog drives the work: it calls prepare, asks TlogUtils for the annotated fields, reads
 * each one by reflection and puts it under its field name. A part_event key holding the event name
 * sits beside them. The network block and the emulator, OS version and user-agent block are filled
 * only while ActiveEventLooper reports active; otherwise those fields keep whatever they held
 * before.
 */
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
 * Device and network snapshot logged as one JSON object. FieldOrder numbers need not follow
 * declaration order, as activityID (42) sitting between 7 and 8 shows.
 */
public class DeviceInfoEvent extends TLogEvent {
    @FieldOrder(1)
    public String requestID;
    @FieldOrder(2)
    public String deviceID;
    @FieldOrder(3)
    public String sessionID;
    @FieldOrder(5)
    public String vopenID;
    @FieldOrder(6)
    public String vGameAppid;
    @FieldOrder(7)
    public String packageName;
    @FieldOrder(42)
    public String activityID;
    @FieldOrder(8)
    public String platID;
    @FieldOrder(9)
    public String subPlatID;
    @FieldOrder(10)
    public String adPlatID;
    @FieldOrder(11)
    public String sdkVersion;
    @FieldOrder(12)
    public String telecomOper;
    @FieldOrder(13)
    public String systemType;
    @FieldOrder(14)
    public String systemDeviceType;
    @FieldOrder(15)
    public String osVersion;
    @FieldOrder(16)
    public String macAddress;
    @FieldOrder(17)
    public String afID;
    @FieldOrder(18)
    public String firebaseID;
    /**
     * Not assigned in prepare, so this field and IDFV log as the empty string unless a caller sets
     * them.
     */
    @FieldOrder(19)
    public String IDFA = "";
    @FieldOrder(20)
    public String IDFV = "";
    @FieldOrder(21)
    public String oaid;
    @FieldOrder(22)
    public String androidID;
    @FieldOrder(23)
    public String gaid;
    @FieldOrder(24)
    public String density;
    @FieldOrder(25)
    public String wifiRssi;
    @FieldOrder(26)
    public String signalLevel;
    @FieldOrder(27)
    public String networkStatus;
    @FieldOrder(28)
    public String proxy;
    @FieldOrder(29)
    public String allDisk;
    @FieldOrder(30)
    public String residueDisk;
    @FieldOrder(31)
    public String ldns;
    @FieldOrder(32)
    public String gpuModel;
    @FieldOrder(33)
    public String screenWidth;
    @FieldOrder(34)
    public String screenHeight;
    @FieldOrder(35)
    public String cpuModel;
    @FieldOrder(36)
    public String cpuCore;
    @FieldOrder(37)
    public String cpuFreq;
    @FieldOrder(38)
    public String appMemory;
    @FieldOrder(39)
    public String allMemory;
    @FieldOrder(40)
    public String xg;
    @FieldOrder(41)
    public String isEmulator;
    @FieldOrder(43)
    public String timeZone;
    @FieldOrder(44)
    public String ip;
    @FieldOrder(45)
    public String ipv6;
    @FieldOrder(46)
    public String systemMachine;
    @FieldOrder(47)
    public String userAgent;
    @FieldOrder(48)
    public String systemLang;
    /**
     * Like IDFA, prepare leaves this at the empty string.
     */
    @FieldOrder(49)
    public String caid="";
    @FieldOrder(50)
    public String paperDevice;

    @FieldOrder(51)
    public String SystemSoftware;

    @FieldOrder(52)
    public String Network;

    /**
     * The name given here becomes the part_event value in getLog.
     */
    public DeviceInfoEvent(String name) {
        super(name);
    }

    @Override
    public void prepare() {
        super.prepare();
        // Every field is a String, so numeric sources such as the app ID pass through
        // String.valueOf.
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
        // A new request ID comes from UuidIdProvider.newId on each prepare call;
        // SessionInfo.getRequestId is not used here.
        requestID = UuidIdProvider.newId();
        activityID = SessionIdProvider.getId();
        // getSessionId returns getEventId, so sessionID carries the event ID. Because the Long
        // goes through String.valueOf(Object), a null would be logged as the text "null", not as
        // an empty value.
        sessionID = String.valueOf(SessionInfo.getSessionId());
        // While the looper is inactive, these network fields are not touched. A later getLog then
        // reports the values from the last active prepare, or the getLog fallback if no active
        // prepare ran.
        if (ActiveEventLooper.getInstance().isActive()) {
            macAddress =  networkStatus.getMacAddressImm();
            xg =  networkStatus.xg();
            wifiRssi =  String.valueOf(networkStatus.wifiRssi());
            signalLevel =  String.valueOf(networkStatus.getDbm());
            // The qualified name is needed because the local networkStatus shadows the field of
            // the same name; a bare networkStatus here would refer to the local.
            DeviceInfoEvent.this.networkStatus =  String.valueOf(networkStatus.networkStatus());
            telecomOper =  networkStatus.simOperator();
            proxy =  String.valueOf(networkStatus.proxy());
            ldns =  networkStatus.dns();
            ip =  networkStatus.getIpv4();
            ipv6 =  networkStatus.getIpv6();
            Network =  networkStatus.networkType();
        }
        // The emulator flag, ROM version and user agent follow the same active-only rule;
        // systemType and the fields after it are refreshed on every call.
        if (ActiveEventLooper.getInstance().isActive()) {
            isEmulator =  String.valueOf(deviceInfo.isEmulator());
            osVersion =  RomUtil.getRom().version;
            userAgent =  deviceInfo.userAgent();
        }
        systemType =  deviceInfo.os();
        systemMachine =  deviceInfo.serialCache;
        SystemSoftware =  deviceInfo.systemVersion();
        // Brand and model are joined with one space, so brand "Brand" and model "M1" give "Brand
        // M1".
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
        // prepare runs on every getLog, so callers need not call it first, and each log line
        // reflects the values read at that moment.
        prepare();
        Collection<Field> fields = TlogUtils.collectAnnotatedFields(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("part_event", name);
        for (Field field : fields) {
            Object value = null;
            try {
                // setAccessible lets the reflective read succeed for fields that are not public.
                field.setAccessible(true);
                value = field.get(this);
            } catch (IllegalAccessException e) {
                // an unreadable field falls back to its type's default value below
            }
            // A null value falls back first to ReflectUtil's default for the field type and then
            // to the empty string, so no key is written with null. For example, an unset String
            // field such as ldns ends up as "" when that default is also null.
            if (value == null) value = ReflectUtil.defaultValue(field.getType());
            if (value == null) value = "";
            jsonObject.put(field.getName(), value);
        }
        return jsonObject.toJSONString();
    }
}
