/*
 * Declares a typed catalogue of values for logging: device, memory, disk, CPU, GPU, network,
 * display and time data, plus tracking identifiers. No method has a body. Each carries an
 * InvokeStatic annotation whose api names a method and whose target names the class holding it.
 * The Java method name therefore need not match the called name. Callers see only the return types
 * and parameters declared here.
 */
package com.dalmeto.tlog;

import android.util.DisplayMetrics;

import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.tracking.AidProvider;
import com.beltador.tracking.AppsFlyerIdProvider;
import com.beltador.tracking.BoxIdProvider;
import com.beltador.tracking.ChannelIdProvider;
import com.beltador.tracking.DeviceIdProvider;
import com.beltador.tracking.GaidProvider;
import com.beltador.tracking.SessionIdProvider;
import com.beltador.tracking.SessionInfo;
import com.beltador.tracking.SubChannelIdProvider;
import com.beltador.tracking.UuidIdProvider;

public interface TLogInvocation {

    /**
     * afid reads AppsFlyerIdProvider.getUid; no method named afid is called.
     */
    @InvokeStatic(api = "getUid", target = AppsFlyerIdProvider.class)
    String afid();

    /**
     * aid, gaid and oaid each call a get-prefixed provider method (getAid, getGaid, getOaid), each
     * on its own provider class.
     */
    @InvokeStatic(api = "getAid", target = AidProvider.class)
    String aid();

    /**
     * Every TLogUtil entry except the Gpu group uses the target method's own name. Only the
     * provider and SessionInfo entries rename.
     */
    @InvokeStatic(api = "androidId", target = TLogUtil.Device.class)
    String androidId();

    /**
     * appMem is declared int, while the other memory values, including appMemFormat, are declared
     * long.
     */
    @InvokeStatic(api = "appMem", target = TLogUtil.Memory.class)
    int appMem();

    @InvokeStatic(api = "appMemFormat", target = TLogUtil.Memory.class)
    long appMemFormat();

    @InvokeStatic(api = "availableMem", target = TLogUtil.Memory.class)
    long availableMem();

    @InvokeStatic(api = "availableMemFormat", target = TLogUtil.Memory.class)
    long availableMemFormat();

    /**
     * boxid, channelId, deviceId2, sessionId and subPlatId all name the same api, getId, so only
     * target tells them apart. A copied entry with an unchanged target would read the wrong
     * provider.
     */
    @InvokeStatic(api = "getId", target = BoxIdProvider.class)
    String boxid();

    @InvokeStatic(api = "brand", target = TLogUtil.Device.class)
    String brand();

    /**
     * channelId comes from ChannelIdProvider.
     */
    @InvokeStatic(api = "getId", target = ChannelIdProvider.class)
    String channelId();

    /**
     * currentTime is declared String, whereas getUtcTimeMillis returns long and getUtcTimeZone
     * returns int.
     */
    @InvokeStatic(api = "currentTime", target = TLogUtil.class)
    String currentTime();

    @InvokeStatic(api = "densityDpi", target = TLogUtil.Display.class)
    int densityDpi();

    @InvokeStatic(api = "deviceId", target = TLogUtil.Device.class)
    String deviceId();

    /**
     * deviceId2 reads DeviceIdProvider, separate from Device.deviceId above.
     */
    @InvokeStatic(api = "getId", target = DeviceIdProvider.class)
    String deviceId2();

    @InvokeStatic(api = "diskFreeSize", target = TLogUtil.Disk.class)
    long diskFreeSize();

    @InvokeStatic(api = "diskFreeSizeFormat", target = TLogUtil.Disk.class)
    long diskFreeSizeFormat();

    @InvokeStatic(api = "diskSize", target = TLogUtil.Disk.class)
    long diskSize();

    @InvokeStatic(api = "diskSizeFormat", target = TLogUtil.Disk.class)
    long diskSizeFormat();

    @InvokeStatic(api = "dns", target = TLogUtil.Net.class)
    String dns();

    /**
     * The Java name firstActiveEventRequestId differs from the called getRequestId on SessionInfo.
     */
    @InvokeStatic(api = "getRequestId", target = SessionInfo.class)
    String firstActiveEventRequestId();

    /**
     * The argument is passed through unchanged, so its type must match TLogUtil.formatSize.
     */
    @InvokeStatic(api = "formatSize", target = TLogUtil.class)
    long formatSize(long formatSize);

    @InvokeStatic(api = "getGaid", target = GaidProvider.class)
    String gaid();

    /**
     * The CPU entries keep the get prefix of their targets. getCpuFreq returns int, while
     * getCpuFreqFormat returns String.
     */
    @InvokeStatic(api = "getCpuCount", target = TLogUtil.Cpu.class)
    int getCpuCount();

    @InvokeStatic(api = "getCpuFamily", target = TLogUtil.Cpu.class)
    int getCpuFamily();

    @InvokeStatic(api = "getCpuFamilyName", target = TLogUtil.Cpu.class)
    String getCpuFamilyName();

    @InvokeStatic(api = "getCpuFreq", target = TLogUtil.Cpu.class)
    int getCpuFreq();

    @InvokeStatic(api = "getCpuFreqFormat", target = TLogUtil.Cpu.class)
    String getCpuFreqFormat();

    @InvokeStatic(api = "getDbm", target = TLogUtil.Net.class)
    int getDbm();

    /**
     * The GPU methods add "Gpu" to the TLogUtil.Gpu names; for example, getGpuRenderer calls
     * getRenderer.
     */
    @InvokeStatic(api = "getExtensions", target = TLogUtil.Gpu.class)
    String getGpuExtensions();

    @InvokeStatic(api = "getRenderer", target = TLogUtil.Gpu.class)
    String getGpuRenderer();

    @InvokeStatic(api = "getVendor", target = TLogUtil.Gpu.class)
    String getGpuVendor();

    @InvokeStatic(api = "getVersion", target = TLogUtil.Gpu.class)
    String getGpuVersion();

    @InvokeStatic(api = "getIpv4", target = TLogUtil.Net.class)
    String getIpv4();

    @InvokeStatic(api = "getIpv6", target = TLogUtil.Net.class)
    String getIpv6();

    @InvokeStatic(api = "getMacAddress", target = TLogUtil.Net.class)
    String getMacAddress();

    /**
     * getMetrics returns a whole Android DisplayMetrics object rather than a single number, unlike
     * width, height and densityDpi.
     */
    @InvokeStatic(api = "getMetrics", target = TLogUtil.Display.class)
    DisplayMetrics getMetrics();

    @InvokeStatic(api = "getUtcTimeMillis", target = TLogUtil.class)
    long getUtcTimeMillis();

    @InvokeStatic(api = "getUtcTimeZone", target = TLogUtil.class)
    int getUtcTimeZone();

    @InvokeStatic(api = "height", target = TLogUtil.Display.class)
    int height();

    @InvokeStatic(api = "imei", target = TLogUtil.Device.class)
    String imei();

    @InvokeStatic(api = "isEmulator", target = TLogUtil.Device.class)
    boolean isEmulator();

    @InvokeStatic(api = "isUsingProxyIp", target = TLogUtil.Net.class)
    boolean isUsingProxyIp();

    @InvokeStatic(api = "isWifiConnect", target = TLogUtil.Net.class)
    boolean isWifiConnect();

    @InvokeStatic(api = "model", target = TLogUtil.Device.class)
    String model();

    @InvokeStatic(api = "networkStatus", target = TLogUtil.Net.class)
    int networkStatus();

    @InvokeStatic(api = "networkType", target = TLogUtil.Net.class)
    String networkType();

    @InvokeStatic(api = "getOaid", target = OaidProvider.class)
    String oaid();

    @InvokeStatic(api = "os", target = TLogUtil.Device.class)
    String os();

    /**
     * proxy returns int and stays separate from the boolean isUsingProxyIp, though both name
     * TLogUtil.Net.
     */
    @InvokeStatic(api = "proxy", target = TLogUtil.Net.class)
    int proxy();

    /**
     * readable takes a long size and returns String, whereas formatSize takes and returns long.
     */
    @InvokeStatic(api = "readable", target = TLogUtil.class)
    String readable(long fileSize);

    @InvokeStatic(api = "serialId", target = TLogUtil.Device.class)
    String serialId();

    /**
     * sessionId maps to SessionIdProvider.getId, not to SessionInfo.
     */
    @InvokeStatic(api = "getId", target = SessionIdProvider.class)
    String sessionId();

    @InvokeStatic(api = "simOperator", target = TLogUtil.Net.class)
    String simOperator();

    /**
     * subPlatId is declared int, unlike the other getId entries, which return String.
     */
    @InvokeStatic(api = "getId", target = SubChannelIdProvider.class)
    int subPlatId();

    @InvokeStatic(api = "systemVersion", target = TLogUtil.Device.class)
    String systemVersion();

    @InvokeStatic(api = "totalMem", target = TLogUtil.Memory.class)
    long totalMem();

    @InvokeStatic(api = "totalMemFormat", target = TLogUtil.Memory.class)
    long totalMemFormat();

    /**
     * uuid calls UuidIdProvider.newId.
     */
    @InvokeStatic(api = "newId", target = UuidIdProvider.class)
    String uuid();

    @InvokeStatic(api = "width", target = TLogUtil.Display.class)
    int width();

    /**
     * wifiRssi and getDbm both come from TLogUtil.Net and are declared int.
     */
    @InvokeStatic(api = "wifiRssi", target = TLogUtil.Net.class)
    int wifiRssi();

    @InvokeStatic(api = "xg", target = TLogUtil.Net.class)
    String xg();
}
