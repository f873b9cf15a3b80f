/*
 * Builds the SDKRouterEventActive record, a flat set of public fields describing the app, the
 * player and the device. The event time and timestamp are set when the object is created.
 * prepare() runs the parent's prepare first, then fills most other fields from DALREMEX, GameUtil,
 * PCUser, SdkUtils, RomUtil, AppUtil and InstallStore. prepare() also consumes the stored
 * isinstall flag, so a second call reports 0 even if the first reported 1. The FieldIndex numbers
 * do not follow declaration order: imei is 19 but is declared after timezone at 18, and caid at 20
 * sits near the end.
 */
package com.lanberio;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.RomUtil;

import java.util.UUID;

/**
 * 激活事件 SDKRouterEventActive
 */
@SuppressWarnings("unused")
public class ActiveEventRecord extends BaseEvent {
    @FieldIndex(2f)
    public String requestid;

    @FieldIndex(3f)
    public String vgameappid;

    @FieldIndex(4f)
    public int platid;

    @FieldIndex(7f)
    public int subplatid;

    /**
     * Set at construction rather than in prepare(), so both values mark when the record was
     * created, even if prepare() runs later.
     */
    @FieldIndex(5f)
    public String eventtime = SdkUtils.currentTime();

    @FieldIndex(6f)
    public long eventtimestamp = System.currentTimeMillis();

    @FieldIndex(8f)
    public String idfa;

    @FieldIndex(9f)
    public String idfv;

    @FieldIndex(10f)
    public String androidid;

    /**
     * prepare() sets neither this field nor any other FieldFallback field; the annotation names
     * the provider class tied to each one.
     */
    @FieldFallback(DeviceIdSource.class)
    @FieldIndex(11f)
    public String deviceid;

    @FieldFallback(GaidProvider.class)
    @FieldIndex(12f)
    public String gaid;

    @FieldFallback(OaidProvider.class)
    @FieldIndex(13f)
    public String oaid;

    @FieldIndex(14f)
    public String clientversion;

    @FieldIndex(15f)
    public int izoneareaid;

    @FieldIndex(16f)
    public String vopenid;

    @FieldIndex(17f)
    public String vroleid;

    @FieldIndex(19f)
    public String imei;

    @FieldIndex(18f)
    public String timezone;

    @FieldIndex(21f)
    public String mac;

    @FieldIndex(22f)
    public String sdkversion;

    @FieldIndex(23f)
    public String systemtype;

    @FieldIndex(24f)
    public String systemsoftware;

    @FieldIndex(25f)
    public String systemdevicetype;

    @FieldIndex(26f)
    public String systemmachine;

    @FieldIndex(27f)
    public String telecomoper;

    @FieldIndex(28f)
    public String network;

    @FieldIndex(29f)
    public int screenwidth;

    @FieldIndex(30f)
    public int screenhight;

    @FieldIndex(31f)
    public int density;

    @FieldIndex(32f)
    public String cpuhardware;

    @FieldIndex(33f)
    public long memory;

    @FieldIndex(35f)
    public String ip;

    @FieldIndex(20f)
    public String caid;

    @FieldIndex(36f)
    public String ipv6;

    @FieldIndex(37f)
    public String osversion;

    @FieldIndex(38f)
    public String packagename;//渠道包的package名称

    @FieldFallback(EventValue1Source.class)
    @FieldIndex(39f)
    public String eventvalue1;

    @FieldIndex(40f)
    public String eventvalue2;

    @FieldFallback(PuidProvider.class)
    @FieldIndex(41f)
    public String eventvalue3;

    @FieldFallback(EventValue4Source.class)
    @FieldIndex(42f)
    public String eventvalue4;

    @FieldFallback(EventValue5Source.class)
    @FieldIndex(43f)
    public String eventvalue5;

    @FieldFallback(BoxIdSource.class)
    @FieldIndex(44f)
    public String boxid;

    @FieldIndex(46f)
    public int isfirstins;

    @FieldIndex(47f)
    public String firstinsdeviceid;//第一次安装时的deviceid

    @FieldIndex(48f)
    public String firstinsboxid;//第一次安装时的boxid

    @FieldIndex(49f)
    public String useragent;//UserAgent

    @FieldIndex(50f)
    public int isinstall;//安装后激活

    @FieldIndex(51f)
    @FieldFallback(CampIdProvider.class)
    public String campid;

    @FieldIndex(52f)
    public String doid;

    @FieldIndex(53f)
    public String appid; //应用ID


    public ActiveEventRecord(String eventName) {
        super("SDKRouterEventActive");
    }

    /**
     * 运营商编码：
     * 0代表电信
     * 1代表移动
     * 2代表联通
     * 无法获取时返回空串，其它运营商原样返回
     */
    public static String getSimOperator() {
        String netType = SdkUtils.NetworkInfo.simOperator();
        // Null and the literal "N/A" both mean unknown and give an empty string.
        if (netType == null) {
            return "";
        }
        if (netType.equals("N/A")) {
            return "";
        }
        // The checks run in this order, so a name containing 电信 maps to 0 before the others are
        // tried; 中国联通 fails the first two checks and returns "2".
        if (netType.contains("电信")) {
            return "0";
        } else if (netType.contains("移动")) {
            return "1";
        } else if (netType.contains("联通")) {
            return "2";
        }
        return netType;
    }

    @Override
    public void prepare() {
        super.prepare();

        // A fresh random UUID is drawn on every prepare(), so each prepared record gets its own
        // request id.
        requestid = UUID.randomUUID().toString();
        GameData gameData = GameUtil.getInstance().getGameData();
        // With no game data yet, an empty GameData supplies whatever defaults its zone and role
        // getters return, so those fields are still assigned.
        if (gameData == null) {
            gameData = new GameData();
        }

        vgameappid = String.valueOf(DALREMEX.getInstance().getAppId());
        platid = DALREMEX.getInstance().getChannelInt();
        subplatid = DALREMEX.getInstance().getSubPlatId2();
        SdkUtils.PhoneInfo phone = null;
        androidid = phone.deviceId();
        clientversion = AppUtil.getVersionName();
        izoneareaid = gameData.getZoneIdInt();
        vopenid = PCUser.getInstance().getNid();
        vroleid = gameData.getRoleId();
        timezone = String.valueOf(SdkUtils.getTimeZoneOffset());
        imei = phone.imei();
        mac = SdkUtils.NetworkInfo.getMacAddress();
        sdkversion = BuildConfig.SDK_VERSION;
        systemtype = phone.os();
        systemsoftware = phone.systemVersion();
        systemdevicetype = phone.brand() + " " + phone.model();
        systemmachine = phone.serialId();
        telecomoper = getSimOperator();
        network = SdkUtils.NetworkInfo.networkType();
        screenwidth = SdkUtils.ScreenInfo.width();
        screenhight = SdkUtils.ScreenInfo.height();
        density = SdkUtils.ScreenInfo.densityDpi();
        cpuhardware = SdkUtils.CpuInfo.cpuHardware();
        memory = SdkUtils.MemoryInfo.appMemFormat();
        ip = SdkUtils.NetworkInfo.getIpv4();
        ipv6 = SdkUtils.NetworkInfo.getIpv6();

        osversion = RomUtil.getRom().version;
        packagename = AppUtil.getPackageName();

        // getData() may read and rewrite both persistence files; later calls return its cached
        // copy while that copy passes isValid().
        InstallStore.InstallData installData = InstallStore.getData();
        // isFirstIns is an Integer unboxed here; getData() always sets it before returning, so it
        // is not null at this point.
        isfirstins = installData.isFirstIns;
        firstinsdeviceid = installData.firstInsDeviceId;
        firstinsboxid = installData.firstInsBoxId;
        useragent = phone.userAgent();
        // The flag is read with 1 as the default and 0 is stored straight after, so only the first
        // prepare() while the preference is absent reports 1.
        isinstall = PCPrefer.getInt("isinstall", 1);
        PCPrefer.setInt("isinstall",0);
    }
}
