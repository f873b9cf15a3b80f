/*
 * Collects device, hardware, storage, display, memory and network readings from Android system
 * services and build constants, as static helpers grouped into nested classes. Helpers that need a
 * system service or permission check reach the application context through getContext, which falls
 * back to DALREMEX's application when init has not been called. init also starts signal-strength
 * listening, whose callback is the only writer of the dBm value that getDbm and networkStatus
 * read. Disk's total size and Display's metrics are read once on first use and reused, while most
 * other helpers query the system on each call. Failures mostly yield fixed fallback values rather
 * than exceptions.
 */
package com.beltador.gamelib.utils.tlog;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.system.StructStatVfs;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.tracking.SystemInfo;
import com.beltador.xpu.XpuUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * Static-only holder; the private constructor throws, so an instance cannot be made even through
 * reflection.
 */
public class TLogUtil {
    private TLogUtil() {
        throw new RuntimeException();
    }

    /**
     * Each flag compares the running SDK level with a release constant once, at class load;
     * helpers branch on them to choose between newer and older platform calls.
     */
    private static final boolean isApi16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private static final boolean isApi18 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    private static final boolean isApi21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    private static final boolean isApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    private static final boolean isApi26 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    private static final boolean isApi28 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    private static final boolean isApi29 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    private static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    private static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    private static final String READ_PRIVILEGED_PHONE_STATE = "android.permission.READ_PRIVILEGED_PHONE_STATE";
    private static final String MAC_DEFAULT = "-1";

    private static final String DNS = "";

    /**
     * Application context, set by init or lazily by getContext; service lookups, permission checks
     * and readable all go through it.
     */
    private static Context sContext;

    /**
     * Maps null, empty or whitespace-only text to MAC_DEFAULT, so "  " becomes "-1", while any
     * other text is returned unchanged.
     */
    private static String convert(String value) {
        if (value == null || value.trim().isEmpty()) {
            return MAC_DEFAULT;
        }
        return value;
    }

    /**
     * Formats the current local time with a 24-hour clock and zero-padded fields; building the
     * formatter per call avoids sharing a SimpleDateFormat, which is not thread safe.
     */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
    }

    public static long getUtcTimeMillis() {
        return SystemInfo.getUtcTimeMillis();
    }

    public static int getUtcTimeZone() {
        return SystemInfo.getUtcTimeZone();
    }

    private static final long MEGA = 1024L * 1024L;

    /**
     * Integer division by 1,048,576 that drops the remainder: 5,000,000 bytes gives 4, and
     * anything under one MiB gives 0.
     */
    public static long formatSize(long p) {
        return p / MEGA;
    }

    public static synchronized Context getContext() {
        if (null == sContext) {
            // Lazy fallback for when init was never called. The result stays null if DALREMEX has no
            // application yet, and every helper that uses the context then depends on that.
            Application app = DALREMEX.getInstance().getApplication();
            if (null != app) {
                init(app);
            }
        }
        return sContext;
    }

    /**
     * The cast to T is erased, so the real type check happens where the caller assigns the result,
     * outside this try; the variable's type must match the service name. Exceptions from
     * getContext or getSystemService, including a NullPointerException when no context is
     * available, are printed and turned into null.
     */
    public static <T> T getService(String name) {
        try {
            return (T) getContext().getSystemService(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares against PERMISSION_GRANTED, so any other result reads as false.
     */
    public static boolean grantedPermission(String name) {
        return ContextCompat.checkSelfPermission(getContext(), name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the application context rather than ctx itself, so an Activity passed here is not
     * held. Signal-strength listening returns early once a listener has been registered, so
     * repeated init calls do not add listeners after that point.
     */
    public static void init(Context ctx) {
        sContext = ctx.getApplicationContext();
        Net.listen_signal_strengths();
    }

    /**
     * Returns a size string with units, formatted by the platform for the context's locale, unlike
     * formatSize, which returns a bare MiB count.
     */
    public static String readable(long p) {
        return Formatter.formatFileSize(getContext(), p);
    }

    /**
     * Thin pass-throughs to XpuUtil, with no caching or fallbacks here.
     */
    public static class Cpu {

        public static int getCpuCount() {
            return XpuUtil.getCpuCount();
        }

        public static int getCpuFamily() {
            return XpuUtil.getCpuFamily();
        }

        public static String getCpuFamilyName() {
            return XpuUtil.getCpuFamilyName();
        }

        public static int getCpuFreq() {
            return XpuUtil.getCpuFreq();
        }

        public static String getCpuFreqFormat() {
            return XpuUtil.getCpuFreqFormat();
        }
    }

    public static class Device {
        /**
         * Only brand goes through convert; model and systemVersion return the Build fields as they
         * are.
         */
        public static String brand() {
            return convert(Build.BRAND);
        }

        /**
         * Both identifiers are read through DeviceInfoUtils with the shared context, whereas
         * androidId and serialId below are read through SystemInfo.
         */
        public static String deviceId() {
            return DeviceInfoUtils.getAndroidId(TLogUtil.getContext());
        }

        public static String imei() {
            return DeviceInfoUtils.getIMEI(TLogUtil.getContext());
        }

        public static String model() {
            return Build.MODEL;
        }

        public static String os() {
            return "android";
        }

        public static String systemVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String androidId() {
            return SystemInfo.DeviceInfo.androidId();
        }

        public static String serialId() {
            return SystemInfo.DeviceInfo.serialId();
        }

        public static boolean isEmulator() {
            return SystemInfo.DeviceInfo.isEmulator();
        }
    }

    /**
     * sDu, sBlockSize and sDiskTotalSize are set together by initDu; afterwards only sDu's figures
     * change, through restat in diskFreeSize.
     */
    public static class Disk {
        private static long sDiskTotalSize;
        private static StatFs sDu;
        private static long sBlockSize;

        static {
            // Runs once, when Disk is first used. The total size is fixed from then on, while free
            // size is read again on each call.
            initDu();
        }

        /**
         * Free bytes are block size times available blocks. A real StatFs is refreshed from
         * external storage first. An UnknownStatFs is not refreshed, because restat would replace
         * its injected figures, so it keeps reporting zero free. sBlockSize is the value taken in
         * initDu and is not re-read after restat.
         */
        public static long diskFreeSize() {
            if (!(sDu instanceof UnknownStatFs)) {
                sDu.restat(Environment.getExternalStorageDirectory().getPath());
            }
            // The long getters exist from API 18; older releases use the int ones.
            long blockCount = isApi18 ? sDu.getAvailableBlocksLong() : sDu.getAvailableBlocks();
            return sBlockSize * blockCount;
        }

        public static long diskFreeSizeFormat() {
            return formatSize(diskFreeSize());
        }

        public static long diskSize() {
            return sDiskTotalSize;
        }

        public static long diskSizeFormat() {
            return formatSize(diskSize());
        }

        /**
         * Any state other than unmounted or unknown, including removed or shared, still builds a
         * real StatFs. With UnknownStatFs, a block size of 1 times a block count of 1 gives a
         * total of 1 byte.
         */
        private static void initDu() {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_UNMOUNTED.equals(state) && !Environment.MEDIA_UNKNOWN.equals(state)) {
                //注意：可能外部存储不存在 导致 java.lang.IllegalArgumentException
                sDu = new StatFs(Environment.getExternalStorageDirectory().getPath());
            } else {
                sDu = new UnknownStatFs();
            }
            sBlockSize = isApi18 ? sDu.getBlockSizeLong() : sDu.getBlockSize();
            long totalBlockCount = isApi18 ? sDu.getBlockCountLong() : sDu.getBlockCount();
            sDiskTotalSize = sBlockSize * totalBlockCount;
        }

    }

    /**
     * metrics is filled once under LOCK with double-checked locking, relying on volatile for
     * publication. Every getter reads the same cached object, so the values describe the display
     * as it was when first measured.
     */
    public static class Display {

        private static final Object LOCK = new Object();
        private static volatile DisplayMetrics metrics = null;

        public static int densityDpi() {
            return getMetrics().densityDpi;
        }

        public static int dpi() {
            // xdpi is the physical horizontal density as a float; the cast truncates, so 403.4
            // becomes 403.
            return (int) getMetrics().xdpi;
        }

        public static DisplayMetrics getMetrics() {
            if (null == metrics) {
                synchronized (LOCK) {
                    if (null == metrics) {
                        metrics = new DisplayMetrics();
                        WindowManager wm =
                                (WindowManager) TLogUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
                        android.view.Display display = wm.getDefaultDisplay();
                        // getRealMetrics is looked up by reflection and gives the full display
                        // size. If the lookup or the invocation fails, getMetrics fills in the
                        // app-usable area instead.
                        try {
                            Class<?> c = Class.forName("android.view.Display");
                            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                            method.invoke(display, metrics);
                        } catch (Exception e) {
                            e.printStackTrace();
                            display.getMetrics(metrics);
                        }
                    }
                }
            }
            return metrics;
        }

        public static int height() {
            return getMetrics().heightPixels;
        }

        public static int width() {
            return getMetrics().widthPixels;
        }
    }

    public static class Gpu {
        public static String getExtensions() {
            return "";
        }

        public static String getRenderer() {
            return "";
        }

        public static String getVendor() {
            return "";
        }

        public static String getVersion() {
            return "";
        }
    }

    public static class Memory {
        public static int appMem() {
            ActivityManager am = getService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return 0;
            }
            // getTotalPss reports kilobytes for this process, so multiplying by 1024 gives bytes;
            // 51,200 KB yields 52,428,800. The result is 0 when no ActivityManager is obtained.
            return am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPss() * 1024;
        }

        public static long appMemFormat() {
            return formatSize(appMem());
        }

        /**
         * Without an ActivityManager this falls back to the free space in this process's Java
         * heap, a much smaller figure than system-wide available memory.
         */
        public static long availableMem() {
            ActivityManager am = getService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return Runtime.getRuntime().freeMemory();
            }
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return mi.availMem;
        }

        public static long availableMemFormat() {
            return formatSize(availableMem());
        }

        /**
         * MemoryInfo.totalMem exists from API 16. Below that, or with no ActivityManager, this
         * returns the heap size currently reserved by the runtime.
         */
        public static long totalMem() {
            ActivityManager am = getService(Context.ACTIVITY_SERVICE);
            long footMem;
            if (null == am || !isApi16) {
                footMem = Runtime.getRuntime().totalMemory();
            } else {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                footMem = mi.totalMem;
            }
            return footMem;
        }

        public static long totalMemFormat() {
            return formatSize(totalMem());
        }
    }

    public static class Net {
        private static class DbmPhoneStateListener extends PhoneStateListener {
            @Override
            public void onSignalStrengthsChanged(SignalStrength sss) {
                if (sss.isGsm()) {
                    if (sss.getGsmSignalStrength() != 99) {
                        dbm = sss.getGsmSignalStrength() * 2 - 113;
                    } else {
                        dbm = sss.getGsmSignalStrength();
                    }
                } else {
                    dbm = sss.getCdmaDbm();
                }
            }
        }

        private static int bool2int(boolean v0) {
            return v0 ? 1 : 0;
        }

        /**
         * Works only from API 21 with network-state permission; otherwise, or with no connected
         * active network, it returns DNS.
         */
        public static String dns() {
            if (isApi21 && grantedPermission(ACCESS_NETWORK_STATE)) {
                ConnectivityManager manager = TLogUtil.getService(Context.CONNECTIVITY_SERVICE);
                if (null == manager) {
                    return DNS;
                }
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (null == info || !info.isConnected()) {
                    return DNS;
                }
                Network[] networks = manager.getAllNetworks();
                // Any network whose type differs from the active one is skipped, and the first
                // non-empty server address wins.
                for (Network n : networks) {
                    NetworkInfo basic = manager.getNetworkInfo(n);
                    if (null == basic || basic.getType() != info.getType()) {
                        continue;
                    }
                    // A matching network without link properties ends the search at once, even if
                    // a later network of the same type has servers.
                    LinkProperties prop = manager.getLinkProperties(n);
                    if (null == prop) {
                        return DNS;
                    } else {
                        List<InetAddress> dns = prop.getDnsServers();
                        for (InetAddress address : dns) {
                            String addr = address.getHostAddress();
                            if (!TextUtils.isEmpty(addr)) {
                                return addr;
                            }
                        }
                    }
                }
            }
            return DNS;
        }

        /**
         * Written by the listener on the main thread and read from any thread, hence volatile; it
         * holds -1 until the first callback arrives.
         */
        private static volatile int dbm = -1;

        /**
         * @return 获取dbm值
         */
        public static int getDbm() {
            return dbm;
        }

        public static String getIpv4() {
            String hostIp = "0.0.0.0";
            try {
                Enumeration nis = NetworkInterface.getNetworkInterfaces();
                InetAddress ia = null;
                while (nis.hasMoreElements()) {
                    NetworkInterface ni = (NetworkInterface) nis.nextElement();
                    Enumeration<InetAddress> ias = ni.getInetAddresses();
                    while (ias.hasMoreElements()) {
                        ia = ias.nextElement();
                        if (ia instanceof Inet4Address) { // IPv4
                            if (!ia.isLoopbackAddress()) {
                                return ia.getHostAddress();
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return hostIp;
        }

        public static String getIpv6() {
            return SystemInfo.NetworkStatus.getIpv6();
        }


        /**
         * macSerial starts at -1, the same text as MAC_DEFAULT, so the early return below and the
         * exception path also yield -1.
         */
        public static String getMacAddress() {
            String macSerial = "-1";
            try {
                if (!isApi23) {
                    WifiManager wifi = getService(Context.WIFI_SERVICE);
                    if (null == wifi) {
                        return MAC_DEFAULT;
                    }
                    WifiInfo info = wifi.getConnectionInfo();
                    if (null == info) {
                        return MAC_DEFAULT;
                    }
                    macSerial = info.getMacAddress();
                    if (null == macSerial) {
                        macSerial = MAC_DEFAULT;
                    }
                } else {
                    // From API 23 interfaces are read in enumeration order until one has a
                    // hardware address.
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    if (null == interfaces || !interfaces.hasMoreElements()) {
                        return macSerial;
                    }
                    byte[] mac = null;
                    // The loop stops at the first interface whose hardware address is non-empty;
                    // interfaces that report none are passed over.
                    while (interfaces.hasMoreElements() && (mac == null || mac.length == 0)) {
                        NetworkInterface ni = interfaces.nextElement();
                        if (null != ni) {
                            mac = ni.getHardwareAddress();
                        }
                    }
                    if (null == mac || mac.length == 0) {
                        return MAC_DEFAULT;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte c : mac) {
                        // %02X prints a byte unsigned in two uppercase hex digits, so -1 becomes
                        // FF. The trailing colon is removed below, giving a form such as
                        // 02:00:00:00:00:00.
                        builder.append(String.format("%02X:", c));
                    }
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    macSerial = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return macSerial;
        }

        /**
         * From API 16 the proxy comes from the http.proxyHost and http.proxyPort system
         * properties, with a missing port read as -1; older releases ask android.net.Proxy. A
         * proxy counts only with a non-empty host and a port other than -1.
         */
        public static boolean isUsingProxyIp() {
            String host;
            int port;
            if (isApi16) {
                host = System.getProperty("http.proxyHost");
                String temp = System.getProperty("http.proxyPort");
                port = Integer.parseInt(temp == null ? "-1" : temp);
            } else {
                host = Proxy.getHost(getContext());
                port = Proxy.getPort(getContext());
            }

            return !TextUtils.isEmpty(host) && port != -1;
        }

        /**
         * @return 是否连接了WIFI
         */
        public static boolean isWifiConnect() {
            // Checks the Wi-Fi network specifically, not the active one, so Wi-Fi can read as
            // connected while another network is active.
            ConnectivityManager manager = getService(Context.CONNECTIVITY_SERVICE);
            if (null == manager) {
                return false;
            }
            if (!grantedPermission(ACCESS_NETWORK_STATE)) {
                return false;
            }
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null == wifiInfo) {
                return false;
            }
            return wifiInfo.isConnected();
        }

        /**
         * Set only inside the posted task, after a listener is registered, so calls made while no
         * TelephonyManager is available keep retrying.
         */
        private static volatile boolean isListenPhoneState = false;

        public static void listen_signal_strengths() {
            if (isListenPhoneState) {
                return;
            }
            // The listener is built and registered on the main thread, so its callbacks arrive
            // through that thread's looper. Registration therefore happens later, not before this
            // method returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
                if (null != tm) {
                    tm.listen(new DbmPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    isListenPhoneState = true;
                }
            });
        }

        /**
         * Returns 1 for a strong link and 0 otherwise. Wi-Fi needs an RSSI above -50, so -45 gives
         * 1 and -60 gives 0. Mobile needs dbm above -90, so -73 gives 1, and dbm still at its
         * initial -1 also gives 1. Other network types give 0.
         */
        public static int networkStatus() {
            ConnectivityManager manager = getService(Context.CONNECTIVITY_SERVICE);
            if (null == manager) {
                return 0;
            }
            if (!grantedPermission(ACCESS_NETWORK_STATE)) {
                return 0;
            }
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (null == activeNetInfo) {
                return 0;
            }
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                int rssi = wifiRssi();
                return bool2int(rssi > -50);
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int dbm = getDbm();
                return bool2int(dbm > -90);
            }
            return 0;
        }

        /**
         * DENIED covers both a missing service and a missing permission; UNCONNECTED means there
         * is no active network.
         */
        public static String networkType() {
            ConnectivityManager manager = getService(Context.CONNECTIVITY_SERVICE);
            if (null == manager) {
                return "DENIED";
            }
            if (!grantedPermission(ACCESS_NETWORK_STATE)) {
                return "DENIED";
            }
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (null == activeNetInfo) {
                return "UNCONNECTED";
            }
            int type = activeNetInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = activeNetInfo.getSubtype();
                // Mobile subtypes are grouped by generation; any subtype not listed, including
                // unknown, yields UNKNOWN.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";

                    case TelephonyManager.NETWORK_TYPE_NR:
                        return "5G";
                }
                return "UNKNOWN";
            }
            return "UNKNOWN";
        }

        public static int proxy() {
            return isUsingProxyIp() ? 1 : 0;
        }

        /**
         * The operator name is read only when the SIM reports ready; any other SIM state gives
         * N/A.
         */
        public static String simOperator() {
            TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return "N/A";
            }
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return tm.getSimOperatorName();
            } else {
                return "N/A";
            }
        }

        /**
         * Returns -127 when permission, the Wi-Fi connection or the WifiManager is missing; that
         * value falls below networkStatus's -50 threshold.
         */
        public static int wifiRssi() {
            if (!grantedPermission(ACCESS_WIFI_STATE)) {
                return -127;
            }
            if (!isWifiConnect()) {
                return -127;
            }
            WifiManager wm = getService(Context.WIFI_SERVICE);
            if (null == wm) {
                return -127;
            }
            return wm.getConnectionInfo().getRssi();
        }

        /**
         * Reports the radio phone type; PHONE_TYPE_NONE and any other value give NONE.
         */
        public static String xg() {
            TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return "NONE";
            }
            switch (tm.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
            }
            return "NONE";
        }

    }

    /**
     * A StatFs whose statistics are overwritten at construction, so that Disk reports a block size
     * of 1, a total of 1 byte and zero free when storage is unmounted or in an unknown state.
     */
    static class UnknownStatFs extends StatFs {
        public UnknownStatFs() {
            super("/");
            // StructStatVfs fields follow statvfs order: block size, fragment size and block count
            // are 1, and free blocks, available blocks and every remaining field are 0. mStat is
            // set by reflection; if that fails, the figures for the root directory read by the
            // super constructor stay in place.
            StructStatVfs vfs = new StructStatVfs(1L, 1L, 1L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L);
            try {
                Field field = StatFs.class.getDeclaredField("mStat");
                field.setAccessible(true);
                field.set(this, vfs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
