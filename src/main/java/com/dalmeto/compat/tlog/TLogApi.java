/*
 * Declares device, network, hardware, memory, disk, display and tracking-id queries as one
 * interface. Each method's @Invocation annotation names a method and a target class by string, and
 * the annotation, not the Java method name, decides what gets called. TLogCompat.getApi returns
 * the implementation as a dynamic proxy. Because the targets are plain strings, the compiler
 * cannot check that they exist.
 */
package com.dalmeto.compat.tlog;

import android.util.DisplayMetrics;

public interface TLogApi {

    /**
     * Nested target classes use the binary-name form with "$", the form that class lookups by name
     * expect.
     */
    String Util = "com.beltador.gamelib.utils.tlog.TLogUtil";

    String Device = "com.beltador.gamelib.utils.tlog.TLogUtil$Device";

    String Net = "com.beltador.gamelib.utils.tlog.TLogUtil$Net";

    String Cpu = "com.beltador.gamelib.utils.tlog.TLogUtil$Cpu";

    String Memory = "com.beltador.gamelib.utils.tlog.TLogUtil$Memory";

    String Disk = "com.beltador.gamelib.utils.tlog.TLogUtil$Disk";

    String Gpu = "com.beltador.gamelib.utils.tlog.TLogUtil$Gpu";

    String Display = "com.beltador.gamelib.utils.tlog.TLogUtil$Display";

    @Invocation(api = "currentTime", target = Util)
    String currentTime();

    /**
     * @return 当前UTC时间戳
     */
    @Invocation(api = "getUtcTimeMillis", target = Util)
    long getUtcTimeMillis();

    /**
     * generate utc time zone
     */
    @Invocation(api = "getUtcTimeZone", target = Util)
    int getUtcTimeZone();

    /**
     * 格式化数据大小,将B/KB/MB/GB转换成人类易读的字符串
     */
    @Invocation(api = "readable", target = Util)
    String readable(long v);

    /**
     * 格式化数据大小,将B/KB/MB/GB转换成人类易读的大小
     */
    @Invocation(api = "formatSize", target = Util)
    long formatSize(long v);

    /**
     * 获取SessionId
     */
    @Invocation(api = "getId", target = "com.beltador.tracking.SessionIdProvider")
    String sessionId();

    /**
     * Comes from a tracking provider class, unlike deviceId below, which targets the Device
     * helper.
     */
    @Invocation(api = "getId", target = "com.beltador.tracking.DeviceIdProvider")
    String deviceId2();

    /**
     * 获取渠道id
     */
    @Invocation(api = "getId", target = "com.beltador.tracking.ChannelIdProvider")
    String channelId();

    /**
     * 获取boxId
     */
    @Invocation(api = "getId", target = "com.beltador.tracking.BoxIdProvider")
    String boxid();

    /**
     * Returns an int, unlike the other tracking ids, which are strings.
     */
    @Invocation(api = "getId", target = "com.beltador.tracking.SubChannelIdProvider")
    int subPlatId();

    @Invocation(api = "getAid", target = "com.beltador.tracking.AidProvider")
    String aid();

    /**
     * @return is Emulator
     */
    @Invocation(api = "isEmulator", target = Device)
    boolean isEmulator();

    /**
     * @return 系统版本
     */
    @Invocation(api = "systemVersion", target = Device)
    String systemVersion();

    /**
     * @return AndroidId
     */
    @Invocation(api = "androidId", target = Device)
    String androidId();

    /**
     * @return DeviceId
     */
    @Invocation(api = "deviceId", target = Device)
    String deviceId();

    /**
     * @return IMEI
     */
    @Invocation(api = "imei", target = Device)
    String imei();

    /**
     * @return 设备序列号
     */
    @Invocation(api = "serialId", target = Device)
    String serialId();

    /**
     * @return BRAND
     */
    @Invocation(api = "brand", target = Device)
    String brand();

    /**
     * The Device helper also answers os, alongside systemVersion above.
     */
    @Invocation(api = "os", target = Device)
    String os();

    /**
     * @return 终端类型
     */
    @Invocation(api = "model", target = Device)
    String model();

    /**
     * @return cpu信息
     */
    @Invocation(api = "getCpuFreqFormat", target = Cpu)
    String getCpuFreqFormat();

    /**
     * Returns a raw int, while getCpuFreqFormat above returns a formatted string.
     */
    @Invocation(api = "getCpuFreq", target = Cpu)
    int getCpuFreq();

    @Invocation(api = "getCpuCount", target = Cpu)
    int getCpuCount();

    @Invocation(api = "getCpuFamily", target = Cpu)
    int getCpuFamily();

    @Invocation(api = "getCpuFamilyName", target = Cpu)
    String getCpuFamilyName();

    /**
     * The plain and "Format" disk and memory variants all return long. Only readable returns a
     * string.
     */
    @Invocation(api = "diskSize", target = Disk)
    long diskSize();

    @Invocation(api = "diskFreeSize", target = Disk)
    long diskFreeSize();

    @Invocation(api = "diskSizeFormat", target = Disk)
    long diskSizeFormat();

    @Invocation(api = "diskFreeSizeFormat", target = Disk)
    long diskFreeSizeFormat();

    /**
     * The formatted application memory is a long, while appMem at the end returns an int.
     */
    @Invocation(api = "appMemFormat", target = Memory)
    long appMemFormat();

    @Invocation(api = "availableMemFormat", target = Memory)
    long availableMemFormat();

    @Invocation(api = "availableMem", target = Memory)
    long availableMem();

    @Invocation(api = "totalMemFormat", target = Memory)
    long totalMemFormat();

    @Invocation(api = "totalMem", target = Memory)
    long totalMem();

    /**
     * 获取唯一标识
     */
    @Invocation(api = "newId", target = "com.beltador.tracking.UuidIdProvider")
    String uuid();

    /**
     * 获取AppsFlyers uid
     */
    @Invocation(api = "getUid", target = "com.beltador.tracking.AppsFlyerIdProvider")
    String afid();

    /**
     * The advertising-id providers live in different packages: gaid under tracking, oaid under the
     * gamelib tlog provider package.
     */
    @Invocation(api = "getGaid", target = "com.beltador.tracking.GaidProvider")
    String gaid();

    @Invocation(api = "getOaid", target = "com.beltador.gamelib.utils.tlog.provider.OaidProvider")
    String oaid();

    /**
     * Read from the session info class rather than a provider.
     */
    @Invocation(api = "getRequestId", target = "com.beltador.tracking.SessionInfo")
    String firstActiveEventRequestId();

    /**
     * 获取设备分辨率width
     */
    @Invocation(api = "width", target = Display)
    int width();

    /**
     * Pairs with width above; both come from the Display helper.
     */
    @Invocation(api = "height", target = Display)
    int height();

    /**
     * 获取设备分辨率densityDpi
     */
    @Invocation(api = "densityDpi", target = Display)
    int densityDpi();

    /**
     * Returns the whole metrics object, from which width, height and densityDpi are individual
     * readings.
     */
    @Invocation(api = "getMetrics", target = Display)
    DisplayMetrics getMetrics();

    /**
     * Each network query below targets the Net helper class under its own api name.
     */
    @Invocation(api = "getIpv4", target = Net)
    String getIpv4();

    @Invocation(api = "getIpv6", target = Net)
    String getIpv6();

    @Invocation(api = "getMacAddress", target = Net)
    String getMacAddress();

    @Invocation(api = "dns", target = Net)
    String dns();

    @Invocation(api = "xg", target = Net)
    String xg();

    /**
     * Returns status as an int, while networkType below returns a string.
     */
    @Invocation(api = "networkStatus", target = Net)
    int networkStatus();

    @Invocation(api = "networkType", target = Net)
    String networkType();

    @Invocation(api = "proxy", target = Net)
    int proxy();

    @Invocation(api = "getDbm", target = Net)
    int getDbm();

    /**
     * 获取wifi信号强度
     */
    @Invocation(api = "wifiRssi", target = Net)
    int wifiRssi();

    /**
     * 手机网络运营商
     */
    @Invocation(api = "simOperator", target = Net)
    String simOperator();

    /**
     * 是否是wifi连接
     */
    @Invocation(api = "isWifiConnect", target = Net)
    boolean isWifiConnect();

    /**
     * Separate from proxy above, which returns an int.
     */
    @Invocation(api = "isUsingProxyIp", target = Net)
    boolean isUsingProxyIp();

    /**
     * The Java method names carry a Gpu prefix that the api names lack; renaming the method does
     * not change the call target.
     */
    @Invocation(api = "getRenderer", target = Gpu)
    String getGpuRenderer();

    @Invocation(api = "getVersion", target = Gpu)
    String getGpuVersion();

    @Invocation(api = "getVendor", target = Gpu)
    String getGpuVendor();

    @Invocation(api = "getExtensions", target = Gpu)
    String getGpuExtensions();

    /**
     * A second application memory reading, typed int.
     */
    @Invocation(api = "appMem", target = Memory)
    int appMem();


}
