package com.beltador.tracking;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.RomUtil;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.TlogFieldValue;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

import java.util.UUID;

/**
 * Common fields for tracking events. Subclasses call super.prepare() first and use indices above
 * 44, as LoginEvent does from 46.
 */
public class BaseEvent extends TLogEvent {

    @TlogField(2)
    public String RequestID;

    @TlogField(3)
    public String vGameAppid;

    @TlogField(4)
    public int PlatID;

    /**
     * EventTime and EventTimeStamp are set at construction, so they record creation time rather
     * than prepare() time.
     */
    @TlogField(5)
    public String EventTime = SystemInfo.currentTime();


    @TlogField(6)
    public long EventTimeStamp = System.currentTimeMillis();

    @TlogField(7)
    public int SubPlatID;

    @TlogField(8)
    public String IDFA;

    @TlogField(9)
    public String IDFV;

    @TlogField(10)
    public String AndroidID;


    @TlogField(11)
    @TlogFieldValue(DeviceIdProvider.class)
    public String DeviceID;

    @TlogField(12)
    @TlogFieldValue(GaidProvider.class)
    public String Gaid;

    @TlogField(13)
    @TlogFieldValue(OaidProvider.class)
    public String Oaid;

    @TlogField(14)
    public String Clientversion;
    @TlogField(15)
    public int IZoneAreaID;
    @TlogField(16)
    public String VopenID;
    @TlogField(17)
    public String VRoleID;
    @TlogField(18)
    public String timeZone;
    @TlogField(19)
    public String IMEI;
    @TlogField(20)
    public String CAID;
    @TlogField(21)
    public String Mac;

    @TlogField(22)
    public String SDKVersion;

    @TlogField(23)
    public String SystemType;

    @TlogField(24)
    public String SystemSoftware;

    @TlogField(25)
    public String SystemDeviceType;

    @TlogField(26)
    public String SystemMachine;

    @TlogField(27)
    public String TelecomOper;

    @TlogField(28)
    public String Network;

    @TlogField(29)
    public int ScreenWidth;

    @TlogField(30)
    public int ScreenHight;

    @TlogField(31)
    public int Density;

    @TlogField(32)
    public String CpuHardware;

    @TlogField(33)
    public long Memory;

    @TlogField(35)
    public String IP;

    @TlogField(36)
    public String IPv6;

    @TlogField(37)
    public String OsVersion;

    @TlogField(38)
    public String PackageName;

    /**
     * Fields carrying TlogFieldValue are filled by their providers rather than in prepare().
     */
    @TlogField(39)
    @TlogFieldValue(ChannelIdProvider.class)
    public String eventValue1;

    @TlogField(40)
    public String eventValue2;

    @TlogField(41)
    @TlogFieldValue(FallbackIdProvider.class)
    public String eventValue3;

    @TlogField(42)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;

    @TlogField(43)
    @TlogFieldValue(EventValue5Provider.class)
    public String eventValue5;

    @TlogField(44)
    @TlogFieldValue(BoxIdProvider.class)
    public String BoxID;

    public BaseEvent(String eventName) {
        super(eventName);
    }

    /**
     * Maps the SIM operator name to a carrier code ("0", "1", "2"), or returns the name itself.
     */
    public static String getCarrierType() {
        SystemInfo.NetworkStatus instance = null;
        String carrierNameString = instance.simOperator();
        // Both null and "N/A" map to an empty string.
        if (carrierNameString == null) {
            return "";
        }
        if (carrierNameString.equals("N/A")) {
            return "";
        }
        // Matching is by substring and the checks run in order, so the first match wins.
        if (carrierNameString.contains("电信")) {
            return "0";
        }
        if (carrierNameString.contains("移动")) {
            return "1";
        }
        if (carrierNameString.contains("联通")) {
            return "2";
        }
        // Any other operator name is returned unchanged rather than as a code.
        return carrierNameString;
    }

    @Override
    public void prepare() {
        super.prepare();

        // Each prepare() call makes a new RequestID; LoginEvent copies it into uuid.
        RequestID = UUID.randomUUID().toString();

        GameData gameData = GameUtil.getInstance().getGameData();
        // Missing game data falls back to an empty GameData, so the zone and role getters still
        // run.
        if (gameData == null) gameData = new GameData();

        // The numeric app id as a string; DeviceEnvEvent uses the package name for its app id.
        vGameAppid = String.valueOf(DALREMEX.getInstance().getAppId());
        PlatID = DALREMEX.getInstance().getChannelInt();
        SubPlatID = DALREMEX.getInstance().getSubPlatId2();

        SystemInfo.DeviceInfo deviceInfo = null;
        AndroidID = deviceInfo.deviceId();

        Clientversion = AppUtil.getVersionName();
        IZoneAreaID = gameData.getZoneIdInt();

        VopenID = PCUser.getInstance().getNid();
        VRoleID = gameData.getRoleId();

        timeZone = String.valueOf(SystemInfo.getTimeZoneOffset());
        IMEI = deviceInfo.imei();

        SystemInfo.NetworkStatus networkStatus = null;
        Mac = networkStatus.getMacAddress();

        SDKVersion = BuildConfig.SDK_VERSION;
        SystemType = deviceInfo.os();
        SystemSoftware = deviceInfo.systemVersion();
        // The char works here because the left operand is already a String.
        SystemDeviceType = deviceInfo.brand() + ' ' + deviceInfo.model();
        SystemMachine = deviceInfo.serialId();
        TelecomOper = getCarrierType();
        Network = networkStatus.networkType();

        SystemInfo.DisplayInfo displayInfo = null;
        ScreenWidth = displayInfo.width();
        ScreenHight = displayInfo.height();
        Density = displayInfo.densityDpi();

        SystemInfo.CpuInfo cpuInfo = null;
        CpuHardware = cpuInfo.cpuHardware();

        SystemInfo.MemoryInfo memoryInfo = null;
        Memory = memoryInfo.appMemFormat();

        IP = networkStatus.getIpv4();
        IPv6 = networkStatus.getIpv6();

        OsVersion = RomUtil.getRom().version;

        PackageName = AppUtil.getPackageName();
    }
}
