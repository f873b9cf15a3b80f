/*
 * Holds one activation report as public fields, each tagged with a @FieldOrder position, and fills
 * most of them in prepare() from SDK singletons, game data and device helpers. EventTime and
 * EventTimeStamp get their values when the object is built. RequestID and the device fields get
 * theirs only when prepare() runs; until then they hold null or 0. Fields that prepare() leaves
 * alone, such as IDFA, CAID, DeviceID, Gaid, Oaid, BoxID and the eventValue fields, stay null
 * unless set elsewhere. Several of them carry a @FieldFallback naming an IdProvider subclass,
 * whose provide() returns a cached id.
 */
package com.lanberio;

import com.beltador.gamelib.BuildConfig;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.RomUtil;

import java.util.UUID;

public class ActivationEvent extends BaseEvent{

    /**
     * 上报关联的请求ID
     */
    @FieldOrder(2.0F)
    public String RequestID;
    /**
     * appid
     */
    @FieldOrder(3.0F)
    public String vGameAppid;
    /**
     * 平台ID
     */
    @FieldOrder(4.0F)
    public int PlatID;
    /**
     * 事件上报时间
     */
    @FieldOrder(5.0F)
    public String EventTime = SdkUtils.currentTime();
    /**
     * 事件上报时间戳
     */
    @FieldOrder(6.0F)
    public long EventTimeStamp = System.currentTimeMillis();
    /**
     * 子平台ID
     */
    @FieldOrder(7.0F)
    public int SubPlatID;
    /**
     * IDFA
     */
    @FieldOrder(8.0F)
    public String IDFA;
    /**
     * IDFV
     */
    @FieldOrder(9.0F)
    public String IDFV;
    /**
     * AndroidID
     */
    @FieldOrder(10.0F)
    public String AndroidID;
    /**
     * 设备号
     */
    @FieldOrder(11.0F)
    @FieldFallback(DeviceIdSource.class)
    public String DeviceID;
    /**
     * GaidId
     */
    @FieldOrder(12.0F)
    @FieldFallback(GaidProvider.class)
    public String Gaid;
    /**
     * OaidId
     */
    @FieldOrder(13.0F)
    @FieldFallback(OaidProvider.class)
    public String Oaid;
    /**客户端版本号*/
    @FieldOrder(14.0F)
    public String Clientversion;
    /**区ID*/
    @FieldOrder(15.0F)
    public int IZoneAreaID;
    /**玩家 nid*/
    @FieldOrder(16.0F)
    public String VopenID;
    /**角色ID*/
    @FieldOrder(17.0F)
    public String VRoleID;
    /**时区偏移*/
    @FieldOrder(18.0F)
    public String timeZone;
    /**IMEI*/
    @FieldOrder(19.0F)
    public String IMEI;
    /**CAID*/
    @FieldOrder(20.0F)
    public String CAID;
    /**MAC地址*/
    @FieldOrder(21.0F)
    public String Mac;
    /**SDK的版本号*/
    @FieldOrder(22.0F)
    public String SDKVersion;
    /**设备系统类型*/
    @FieldOrder(23.0F)
    public String SystemType;
    /**设备软件版本*/
    @FieldOrder(24.0F)
    public String SystemSoftware;
    /**设备品牌与型号，以空格连接*/
    @FieldOrder(25.0F)
    public String SystemDeviceType;
    /**设备序列号*/
    @FieldOrder(26.0F)
    public String SystemMachine;
    /**运营商信息*/
    @FieldOrder(27.0F)
    public String TelecomOper;
    /**联网方式*/
    @FieldOrder(28.0F)
    public String Network;
    /**手机屏幕宽度*/
    @FieldOrder(29.0F)
    public int ScreenWidth;
    /**手机屏幕高度 */
    @FieldOrder(30.0F)
    public int ScreenHight;
    /**密度DPI */
    @FieldOrder(31.0F)
    public int Density;
    /**CPU硬件信息*/
    @FieldOrder(32.0F)
    public String CpuHardware;
    /**内存信息*/
    @FieldOrder(33.0F)
    public long Memory;
    /**IPv4 地址*/
    @FieldOrder(35.0F)
    public String IP;
    /**
     * Filled by prepare() next to the IPv4 address; order value 34 is unused, so Memory at 33 is
     * followed directly by IP at 35.
     */
    @FieldOrder(36.0F)
    public String IPv6;
    /**ROM 版本*/
    @FieldOrder(37.0F)
    public String OsVersion;
    /**包名*/
    @FieldOrder(38.0F)
    public String PackageName;
    @FieldOrder(39.0F)
    @FieldFallback(EventValue1Source.class)
    public String eventValue1;
    /**
     * Has no fallback and prepare() never sets it, so it stays null unless the caller assigns it.
     */
    @FieldOrder(40.0F)
    public String eventValue2;
    /**puid*/
    @FieldOrder(41.0F)
    @FieldFallback(PuidProvider.class)
    public String eventValue3;
    @FieldOrder(42.0F)
    @FieldFallback(EventValue4Source.class)
    public String eventValue4;
    @FieldOrder(43.0F)
    @FieldFallback(EventValue5Source.class)
    public String eventValue5;
    @FieldOrder(44.0F)
    @FieldFallback(BoxIdSource.class)
    public String BoxID;

    /**
     * Only the eventId and the two time initializers take effect here; every other value is
     * gathered in prepare().
     */
    public ActivationEvent(String eventId) {
        super(eventId);
    }

    /**
     * Maps the SIM operator name to a short code. Null or "N/A" gives "". A name containing one of
     * three carrier names gives "0", "1" or "2" in check order, and any other name is returned
     * unchanged. Because the checks use contains() and run in order, a name that matches more than
     * one check gets the first code.
     */
    public static String carrierCode() {
        String operator = SdkUtils.NetworkInfo.simOperator();
        if (operator == null) {
            return "";
        }
        if (operator.equals("N/A")) {
            return "";
        }

        if (operator.contains("电信")) {
            return "0";
        }
        if (operator.contains("移动")) {
            return "1";
        }
        if (operator.contains("联通")) {
            return "2";
        }

        return operator;
    }

    @Override
    public void prepare() {
        // Base preparation runs before any of this class's assignments.
        super.prepare();

        // A new random UUID on each call, so calling prepare() twice gives the event two different
        // RequestIDs.
        RequestID = UUID.randomUUID().toString();

        GameData data = GameUtil.getInstance().getGameData();
        // With no game data yet, an empty GameData is used so the zone and role getters below
        // don't run on null; the zone and role then take GameData's default values.
        if (data == null) {
            data = new GameData();
        }
        vGameAppid = String.valueOf(DALREMEX.getInstance().getAppId());
        PlatID = DALREMEX.getInstance().getChannelInt();
        SubPlatID = DALREMEX.getInstance().getSubPlatId2();
        AndroidID = SdkUtils.PhoneInfo.deviceId();
        Clientversion = AppUtil.getVersionName();
        IZoneAreaID = data.getZoneIdInt();
        VopenID = PCUser.getInstance().getNid();
        VRoleID = data.getRoleId();
        timeZone = String.valueOf(SdkUtils.getTimeZoneOffset());
        IMEI = SdkUtils.PhoneInfo.imei();
        Mac = SdkUtils.NetworkInfo.getMacAddress();
        SDKVersion = BuildConfig.SDK_VERSION;
        SystemType = SdkUtils.PhoneInfo.os();
        SystemSoftware = SdkUtils.PhoneInfo.systemVersion();
        // Brand and model joined by one space, e.g. brand X and model Y give "X Y".
        SystemDeviceType = SdkUtils.PhoneInfo.brand() + " " + SdkUtils.PhoneInfo.model();
        SystemMachine = SdkUtils.PhoneInfo.serialId();
        // Coded through carrierCode(), unlike the EventFormatter lines, which write the raw
        // operator name.
        TelecomOper = carrierCode();
        Network = SdkUtils.NetworkInfo.networkType();
        ScreenWidth = SdkUtils.ScreenInfo.width();
        ScreenHight = SdkUtils.ScreenInfo.height();
        Density = SdkUtils.ScreenInfo.densityDpi();
        CpuHardware = SdkUtils.CpuInfo.cpuHardware();
        Memory = SdkUtils.MemoryInfo.appMemFormat();
        IP = SdkUtils.NetworkInfo.getIpv4();
        IPv6 = SdkUtils.NetworkInfo.getIpv6();
        OsVersion = RomUtil.getRom().version;
        PackageName = AppUtil.getPackageName();
    }
}
