/*
 * Builds the activation event, named SDKRouterEventActive, which reports app, channel, user,
 * device, network, memory, disk and install-state values. The constructor stamps the event time.
 * prepare runs the base class's prepare first, then fills the remaining plain fields from
 * GameUtil, DALREMEX, PCUser, SystemInfo, AppUtil, RomUtil and PCPrefer, and reads the
 * first-install record from InstallRecordStore. Each prepare call also clears the stored isinstall
 * flag, so the order of prepare calls across launches decides which report carries isinstall = 1.
 */
package com.beltador.tracking;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCPrefer;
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
 * 激活上报
 */
public class ActiveEventReport extends TLogEvent {
    /**
     * Fields are declared out of FieldOrder sequence (requestid 2, vgameappid 3, platid 4,
     * eventtime 5), and the numbers 1, 34 and 45 are not used in this class.
     */
    @FieldOrder(2)
    public String requestid;
    @FieldOrder(5)
    public String eventtime;
    @FieldOrder(6)
    public long eventtimestamp;
    @FieldOrder(4)
    public int platid;
    @FieldOrder(7)
    public int subplatid;
    @FieldOrder(8)
    public String idfa;
    @FieldOrder(9)
    public String idfv;
    @FieldOrder(10)
    public String androidid;
    /**
     * Fields with a TlogFieldValue annotation (deviceid, gaid, oaid, eventvalue1, 3, 4 and 5,
     * boxid, campid, adsubchannelid, packtime) are never assigned in this class; each annotation
     * names a provider class for its field.
     */
    @FieldOrder(11)
    @TlogFieldValue(value = DeviceIdProvider.class)
    public String deviceid;
    @FieldOrder(12)
    @TlogFieldValue(value = GaidProvider.class)
    public String gaid;
    @FieldOrder(13)
    @TlogFieldValue(value = OaidProvider.class)
    public String oaid;
    @FieldOrder(14)
    public String clientversion;
    @FieldOrder(15)
    public int izoneareaid;
    @FieldOrder(16)
    public String vopenid;
    @FieldOrder(17)
    public String vroleid;
    @FieldOrder(3)
    public String vgameappid;
    @FieldOrder(18)
    public String timezone;
    @FieldOrder(19)
    public String imei;
    @FieldOrder(20)
    public String caid;
    @FieldOrder(21)
    public String mac;
    @FieldOrder(22)
    public String sdkversion;
    @FieldOrder(23)
    public String systemtype;
    @FieldOrder(24)
    public String systemsoftware;
    @FieldOrder(25)
    public String systemdevicetype;
    @FieldOrder(26)
    public String systemmachine;
    @FieldOrder(27)
    public String telecomoper;
    @FieldOrder(28)
    public String network;
    @FieldOrder(29)
    public int screenwidth;
    @FieldOrder(30)
    public int screenhight;
    @FieldOrder(31)
    public int density;
    @FieldOrder(32)
    public String cpuhardware;
    @FieldOrder(33)
    public long memory;
    @FieldOrder(35)
    public String ip;
    @FieldOrder(36)
    public String ipv6;
    @FieldOrder(37)
    public String osversion;
    @FieldOrder(38)
    public String packagename;
    @FieldOrder(39)
    @TlogFieldValue(value = ChannelIdProvider.class)
    public String eventvalue1;
    @FieldOrder(40)
    public String eventvalue2;
    @FieldOrder(41)
    @TlogFieldValue(value = PuidProvider.class)
    public String eventvalue3;
    @FieldOrder(42)
    @TlogFieldValue(value = AppsFlyerIdProvider.class)
    public String eventvalue4;
    @FieldOrder(43)
    @TlogFieldValue(value = FirebaseUidProvider.class)
    public String eventvalue5;
    @FieldOrder(44)
    @TlogFieldValue(value = BoxIdProvider.class)
    public String boxid;
    @FieldOrder(46)
    public int isfirstins;
    @FieldOrder(47)
    public String firstinsdeviceid;
    @FieldOrder(48)
    public String firstinsboxid;
    @FieldOrder(49)
    public String useragent;
    @FieldOrder(50)
    public int isinstall;
    @FieldOrder(51)
    @TlogFieldValue(value = CampIdProvider.class)
    public String campid;
    @FieldOrder(52)
    public String doid;
    @FieldOrder(53)
    public String appid;
    @FieldOrder(54)
    @TlogFieldValue(value = AdChannelIdProvider.class)
    public String adsubchannelid;
    @FieldOrder(55)
    @TlogFieldValue(value = PackTimestampProvider.class)
    public String packtime;
    @FieldOrder(56)
    public int networkStatus;
    @FieldOrder(57)
    public String phoneCompanies;
    @FieldOrder(58)
    public long appMemory;
    @FieldOrder(59)
    public long allMemory;
    @FieldOrder(60)
    public long allDisk;
    @FieldOrder(61)
    public long residueDisk;
    @FieldOrder(62)
    public String cpuModel;
    @FieldOrder(63)
    public String mobileBrand;
    @FieldOrder(64)
    public String mobileModel;
    @FieldOrder(65)
    public String systeminf;
    @FieldOrder(66)
    public String systemLang;

    /**
     * eventtime and eventtimestamp are taken once here, at construction, so they give the event's
     * creation time even when prepare runs later; they come from two separate calls.
     */
    public ActiveEventReport(String type) {
        super("SDKRouterEventActive");
        this.eventtime = SystemInfo.currentTime();
        this.eventtimestamp = System.currentTimeMillis();
    }

    /**
     * Maps the SIM operator name to a code: null or "N/A" gives "". A name containing the first,
     * second or third listed substring gives "0", "1" or "2", checked in that order. Any other
     * name is returned unchanged.
     */
    public static String getOperatorName() {
        String simOperator = SystemInfo.NetworkStatus.simOperator();
        if (simOperator == null) {
            return "";
        }
        else if (simOperator.equals("N/A")) {
            return "";
        }
        else if (simOperator.contains("电信")) {
            return "0";
        }
        else if (simOperator.contains("移动")) {
            return "1";
        }
        else if (simOperator.contains("联通")) {
            return "2";
        }
        else {
            return simOperator;
        }
    }

    @Override
    public void prepare() {
        super.prepare();

        // A new random UUID on every prepare call, so preparing the same event twice gives it a
        // new requestid.
        this.requestid = UUID.randomUUID().toString();
        GameData gameData = GameUtil.getInstance().getGameData();
        // Without game data an empty GameData is used, so zone and role come from its defaults
        // instead of throwing a NullPointerException.
        if (gameData == null) gameData = new GameData();
        this.vgameappid = String.valueOf(DALREMEX.getInstance().getAppId());
        this.platid = DALREMEX.getInstance().getChannelInt();
        this.subplatid = DALREMEX.getInstance().getSubPlatId2();
        this.androidid = SystemInfo.DeviceInfo.deviceId();
        this.clientversion = AppUtil.getVersionName();
        this.izoneareaid = gameData.getZoneIdInt();
        this.vopenid = PCUser.getInstance().getNid();
        this.vroleid = gameData.getRoleId();
        this.timezone = String.valueOf(SystemInfo.getTimeZoneOffset());
        this.imei = SystemInfo.DeviceInfo.imei();
        this.mac = SystemInfo.NetworkStatus.getMacAddress();
        this.sdkversion = BuildConfig.SDK_VERSION;
        this.systemtype = SystemInfo.DeviceInfo.os();
        this.systemsoftware = SystemInfo.DeviceInfo.systemVersion();
        this.systemdevicetype = SystemInfo.DeviceInfo.brand() + " " + SystemInfo.DeviceInfo.model();
        this.systemmachine = SystemInfo.DeviceInfo.serialId();
        // telecomoper carries the code from getOperatorName, while phoneCompanies below carries
        // the raw SIM operator name.
        this.telecomoper = getOperatorName();
        this.network = SystemInfo.NetworkStatus.networkType();
        this.screenwidth = SystemInfo.DisplayInfo.width();
        this.screenhight = SystemInfo.DisplayInfo.height();
        this.density = SystemInfo.DisplayInfo.densityDpi();
        this.cpuhardware = SystemInfo.CpuInfo.cpuHardware();
        this.memory = SystemInfo.MemoryInfo.appMemFormat();
        this.ip = SystemInfo.NetworkStatus.getIpv4();
        this.ipv6 = SystemInfo.NetworkStatus.getIpv6();
        this.osversion = RomUtil.getRom().version;
        this.packagename = AppUtil.getPackageName();
        // InstallRecordStore.getData assigns isFirstIns on every path that returns, so the
        // unboxing into the int field below always gets a value.
        InstallRecordStore.InstallRecord install = InstallRecordStore.getData();
        this.isfirstins = install.isFirstIns;
        this.firstinsdeviceid = install.firstInsDeviceId;
        this.firstinsboxid = install.firstInsBoxId;
        this.useragent = SystemInfo.DeviceInfo.userAgent();
        // Reads isinstall with a default of 1, then stores 0. For example, the first launch reads
        // the default 1 and writes 0, and the next launch reads 0, so only the first prepare while
        // the key is absent reports 1.
        this.isinstall = PCPrefer.getInt("isinstall", 1);
        PCPrefer.setInt("isinstall", 0);

        // Some values repeat under other names: appMemory uses the same call as memory, systeminf
        // the same as systemsoftware, mobileBrand and mobileModel the two parts joined in
        // systemdevicetype.
        this.networkStatus = SystemInfo.NetworkStatus.networkStatus();
        this.phoneCompanies = SystemInfo.NetworkStatus.simOperator();
        this.appMemory = SystemInfo.MemoryInfo.appMemFormat();
        this.allMemory = SystemInfo.MemoryInfo.totalMemFormat();
        this.allDisk = SystemInfo.DiskInfo.diskSizeFormat();
        this.residueDisk = SystemInfo.DiskInfo.diskFreeSizeFormat();
        this.cpuModel = SystemInfo.CpuInfo.getCpuFamilyName();
        this.mobileBrand = SystemInfo.DeviceInfo.brand();
        this.mobileModel = SystemInfo.DeviceInfo.model();
        this.systeminf = SystemInfo.DeviceInfo.systemVersion();
        this.systemLang = SystemInfo.getSystemLang();
    }

}
