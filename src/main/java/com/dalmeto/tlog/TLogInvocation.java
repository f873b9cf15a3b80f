package com.dalmeto.tlog;

import android.util.DisplayMetrics;

import com.lanberio.AidProvider;
import com.lanberio.BoxIdSource;
import com.lanberio.DeviceIdSource;
import com.lanberio.EventRequestIdProvider;
import com.lanberio.EventValue1Source;
import com.lanberio.EventValue4Source;
import com.lanberio.GaidProvider;
import com.lanberio.IdGenerator;
import com.lanberio.OaidProvider;
import com.lanberio.RequestIdProvider;
import com.lanberio.SdkUtils;
import com.lanberio.SubPlatIdProvider;

/**
 * Each method is bound by InvokeStatic to the static method named in api on the target class. That
 * string is not compiler-checked, so renaming a target method needs the api updated. Parameter and
 * return types must match the target's. The interface name itself may differ.
 */
public interface TLogInvocation {

    /**
     * afid reads EventValue4Source.getUid; no method named afid is called.
     */
    @InvokeStatic(api = "getUid", target = EventValue4Source.class)
    String afid();

    @InvokeStatic(api = "getAid", target = AidProvider.class)
    String aid();

    @InvokeStatic(api = "androidId", target = SdkUtils.PhoneInfo.class)
    String androidId();

    /**
     * appMem returns int while the other memory values are long.
     */
    @InvokeStatic(api = "appMem", target = SdkUtils.MemoryInfo.class)
    int appMem();

    /**
     * The memory and disk "Format" variants return long here. Only getCpuFreqFormat returns
     * String.
     */
    @InvokeStatic(api = "appMemFormat", target = SdkUtils.MemoryInfo.class)
    long appMemFormat();

    @InvokeStatic(api = "availableMem", target = SdkUtils.MemoryInfo.class)
    long availableMem();

    @InvokeStatic(api = "availableMemFormat", target = SdkUtils.MemoryInfo.class)
    long availableMemFormat();

    /**
     * Several methods use api "getId", and only the target class tells them apart. A target copied
     * between them silently changes which value is read.
     */
    @InvokeStatic(api = "getId", target = BoxIdSource.class)
    String boxid();

    @InvokeStatic(api = "brand", target = SdkUtils.PhoneInfo.class)
    String brand();

    /**
     * channelId comes from EventValue1Source.
     */
    @InvokeStatic(api = "getId", target = EventValue1Source.class)
    String channelId();

    @InvokeStatic(api = "currentTime", target = SdkUtils.class)
    String currentTime();

    @InvokeStatic(api = "densityDpi", target = SdkUtils.ScreenInfo.class)
    int densityDpi();

    @InvokeStatic(api = "deviceId", target = SdkUtils.PhoneInfo.class)
    String deviceId();

    /**
     * deviceId2 reads DeviceIdSource, separate from PhoneInfo.deviceId above.
     */
    @InvokeStatic(api = "getId", target = DeviceIdSource.class)
    String deviceId2();

    @InvokeStatic(api = "diskFreeSize", target = SdkUtils.StorageInfo.class)
    long diskFreeSize();

    @InvokeStatic(api = "diskFreeSizeFormat", target = SdkUtils.StorageInfo.class)
    long diskFreeSizeFormat();

    @InvokeStatic(api = "diskSize", target = SdkUtils.StorageInfo.class)
    long diskSize();

    @InvokeStatic(api = "diskSizeFormat", target = SdkUtils.StorageInfo.class)
    long diskSizeFormat();

    @InvokeStatic(api = "dns", target = SdkUtils.NetworkInfo.class)
    String dns();

    @InvokeStatic(api = "getFirstActiveEventRequestId", target = EventRequestIdProvider.class)
    String firstActiveEventRequestId();

    /**
     * The argument is passed through unchanged, so its type must match SdkUtils.formatSize.
     */
    @InvokeStatic(api = "formatSize", target = SdkUtils.class)
    long formatSize(long formatSize);

    @InvokeStatic(api = "getGaid", target = GaidProvider.class)
    String gaid();

    @InvokeStatic(api = "getCpuCount", target = SdkUtils.CpuInfo.class)
    int getCpuCount();

    @InvokeStatic(api = "getCpuFamily", target = SdkUtils.CpuInfo.class)
    int getCpuFamily();

    @InvokeStatic(api = "getCpuFamilyName", target = SdkUtils.CpuInfo.class)
    String getCpuFamilyName();

    @InvokeStatic(api = "getCpuFreq", target = SdkUtils.CpuInfo.class)
    int getCpuFreq();

    @InvokeStatic(api = "getCpuFreqFormat", target = SdkUtils.CpuInfo.class)
    String getCpuFreqFormat();

    @InvokeStatic(api = "getDbm", target = SdkUtils.NetworkInfo.class)
    int getDbm();

    /**
     * The GPU methods add "Gpu" to the VendorInfo names; for example, getGpuRenderer calls
     * getRenderer.
     */
    @InvokeStatic(api = "getExtensions", target = SdkUtils.VendorInfo.class)
    String getGpuExtensions();

    @InvokeStatic(api = "getRenderer", target = SdkUtils.VendorInfo.class)
    String getGpuRenderer();

    @InvokeStatic(api = "getVendor", target = SdkUtils.VendorInfo.class)
    String getGpuVendor();

    @InvokeStatic(api = "getVersion", target = SdkUtils.VendorInfo.class)
    String getGpuVersion();

    @InvokeStatic(api = "getIpv4", target = SdkUtils.NetworkInfo.class)
    String getIpv4();

    @InvokeStatic(api = "getIpv6", target = SdkUtils.NetworkInfo.class)
    String getIpv6();

    @InvokeStatic(api = "getMacAddress", target = SdkUtils.NetworkInfo.class)
    String getMacAddress();

    @InvokeStatic(api = "getMetrics", target = SdkUtils.ScreenInfo.class)
    DisplayMetrics getMetrics();

    @InvokeStatic(api = "getUtcTimeMillis", target = SdkUtils.class)
    long getUtcTimeMillis();

    @InvokeStatic(api = "getUtcTimeZone", target = SdkUtils.class)
    int getUtcTimeZone();

    @InvokeStatic(api = "height", target = SdkUtils.ScreenInfo.class)
    int height();

    @InvokeStatic(api = "imei", target = SdkUtils.PhoneInfo.class)
    String imei();

    @InvokeStatic(api = "isEmulator", target = SdkUtils.PhoneInfo.class)
    boolean isEmulator();

    @InvokeStatic(api = "isUsingProxyIp", target = SdkUtils.NetworkInfo.class)
    boolean isUsingProxyIp();

    @InvokeStatic(api = "isWifiConnect", target = SdkUtils.NetworkInfo.class)
    boolean isWifiConnect();

    @InvokeStatic(api = "model", target = SdkUtils.PhoneInfo.class)
    String model();

    @InvokeStatic(api = "networkStatus", target = SdkUtils.NetworkInfo.class)
    int networkStatus();

    @InvokeStatic(api = "networkType", target = SdkUtils.NetworkInfo.class)
    String networkType();

    @InvokeStatic(api = "getOaid", target = OaidProvider.class)
    String oaid();

    @InvokeStatic(api = "os", target = SdkUtils.PhoneInfo.class)
    String os();

    @InvokeStatic(api = "proxy", target = SdkUtils.NetworkInfo.class)
    int proxy();

    /**
     * Takes a long size like formatSize but returns text.
     */
    @InvokeStatic(api = "readable", target = SdkUtils.class)
    String readable(long fileSize);

    @InvokeStatic(api = "serialId", target = SdkUtils.PhoneInfo.class)
    String serialId();

    /**
     * sessionId maps to RequestIdProvider.getId, not to EventRequestIdProvider.
     */
    @InvokeStatic(api = "getId", target = RequestIdProvider.class)
    String sessionId();

    @InvokeStatic(api = "simOperator", target = SdkUtils.NetworkInfo.class)
    String simOperator();

    /**
     * Returns int while the other getId mappings return String.
     */
    @InvokeStatic(api = "getId", target = SubPlatIdProvider.class)
    int subPlatId();

    @InvokeStatic(api = "systemVersion", target = SdkUtils.PhoneInfo.class)
    String systemVersion();

    @InvokeStatic(api = "totalMem", target = SdkUtils.MemoryInfo.class)
    long totalMem();

    @InvokeStatic(api = "totalMemFormat", target = SdkUtils.MemoryInfo.class)
    long totalMemFormat();

    /**
     * uuid calls IdGenerator.newId.
     */
    @InvokeStatic(api = "newId", target = IdGenerator.class)
    String uuid();

    @InvokeStatic(api = "width", target = SdkUtils.ScreenInfo.class)
    int width();

    @InvokeStatic(api = "wifiRssi", target = SdkUtils.NetworkInfo.class)
    int wifiRssi();

    @InvokeStatic(api = "xg", target = SdkUtils.NetworkInfo.class)
    String xg();
}
