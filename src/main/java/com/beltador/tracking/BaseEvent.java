/*
 * Builds the common tracking record that event subclasses extend. Each public field carries a
 * FieldOrder index, and some also name a provider class such as ChannelIdProvider or
 * DeviceIdProvider. The event time is stamped when the object is constructed. prepare() runs the
 * superclass step first, then assigns a new request id, app and platform ids from DALREMEX, zone
 * and role from the game data, and the user id from PCUser, followed by the device and network
 * fields. Subclasses such as LoginEvent call super.prepare() first and then read RequestID.
 */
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

public class BaseEvent extends TLogEvent {

    @FieldOrder(2)
    public String RequestID;

    @FieldOrder(3)
    public String vGameAppid;

    @FieldOrder(4)
    public int PlatID;

    @FieldOrder(5)
    public String EventTime = SystemInfo.currentTime();


    @FieldOrder(6)
    public long EventTimeStamp = System.currentTimeMillis();

    @FieldOrder(7)
    public int SubPlatID;

    @FieldOrder(8)
    public String IDFA;

    @FieldOrder(9)
    public String IDFV;

    @FieldOrder(10)
    public String AndroidID;


    @FieldOrder(11)
    @TlogFieldValue(DeviceIdProvider.class)
    public String DeviceID;

    @FieldOrder(12)
    @TlogFieldValue(GaidProvider.class)
    public String Gaid;

    @FieldOrder(13)
    @TlogFieldValue(OaidProvider.class)
    public String Oaid;

    @FieldOrder(14)
    public String Clientversion;
    @FieldOrder(15)
    public int IZoneAreaID;
    @FieldOrder(16)
    public String VopenID;
    @FieldOrder(17)
    public String VRoleID;
    @FieldOrder(18)
    public String timeZone;
    @FieldOrder(19)
    public String IMEI;
    @FieldOrder(20)
    public String CAID;
    @FieldOrder(21)
    public String Mac;

    @FieldOrder(22)
    public String SDKVersion;

    @FieldOrder(23)
    public String SystemType;

    @FieldOrder(24)
    public String SystemSoftware;

    @FieldOrder(25)
    public String SystemDeviceType;

    @FieldOrder(26)
    public String SystemMachine;

    @FieldOrder(27)
    public String TelecomOper;

    @FieldOrder(28)
    public String Network;

    @FieldOrder(29)
    public int ScreenWidth;

    @FieldOrder(30)
    public int ScreenHight;

    @FieldOrder(31)
    public int Density;

    @FieldOrder(32)
    public String CpuHardware;

    @FieldOrder(33)
    public long Memory;

    /**
     * The indices jump from 33 to 35, so no field in this class uses 34.
     */
    @FieldOrder(35)
    public String IP;

    @FieldOrder(36)
    public String IPv6;

    @FieldOrder(37)
    public String OsVersion;

    @FieldOrder(38)
    public String PackageName;

    /**
     * Tagged with ChannelIdProvider, which takes the channel from the APK channel info or falls
     * back to the CHANNEL_ID config.
     */
    @FieldOrder(39)
    @TlogFieldValue(ChannelIdProvider.class)
    public String eventValue1;

    @FieldOrder(40)
    public String eventValue2;

    @FieldOrder(41)
    @TlogFieldValue(PuidProvider.class)
    public String eventValue3;

    @FieldOrder(42)
    @TlogFieldValue(AppsFlyerIdProvider.class)
    public String eventValue4;

    @FieldOrder(43)
    @TlogFieldValue(FirebaseUidProvider.class)
    public String eventValue5;

    @FieldOrder(44)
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
        // Both null and the placeholder "N/A" map to an empty string rather than to a code.
        if (carrierNameString == null) {
            return "";
        }
        if (carrierNameString.equals("N/A")) {
            return "";
        }
        // The checks run in this order and the first match wins, so a name that contains more than
        // one of these substrings gets the earliest code.
        if (carrierNameString.contains("电信")) {
            return "0";
        }
        if (carrierNameString.contains("移动")) {
            return "1";
        }
        if (carrierNameString.contains("联通")) {
            return "2";
        }
        // A name that matches none of the three substrings is returned unchanged, so TelecomOper
        // can hold either a one-digit code or a raw operator name.
        return carrierNameString;
    }

    @Override
    public void prepare() {
        super.prepare();

        // Each prepare() call draws a fresh random UUID, so preparing the same object twice
        // changes its RequestID.
        RequestID = UUID.randomUUID().toString();

        GameData gameData = GameUtil.getInstance().getGameData();
        // An empty GameData is used when none is set, so the zone and role reads below still run
        // and return GameData's defaults.
        if (gameData == null) gameData = new GameData();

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
        // Adding the char ' ' to a String concatenates it, so brand "Acme" and model "X1" give
        // "Acme X1".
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

        // The OS version is taken from the ROM description that RomUtil returns.
        OsVersion = RomUtil.getRom().version;

        PackageName = AppUtil.getPackageName();
    }
}
