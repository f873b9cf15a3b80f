/*
 * Collects device, time, disk, memory, display, CPU and network facts and hands them out through
 * static methods grouped in nested classes. init stores the application context and starts two
 * listeners, one for cellular signal strength and one for Wi-Fi RSSI. Their callbacks write static
 * fields that getDbm, wifiRssi and networkStatus later read. Most lookups obtain system services
 * through getService, which goes through getContext and so can lazily run init from
 * RuntimeVariables. Many values are cached in static fields on first read and reused afterwards,
 * while free disk space and memory figures are read again on each call.
 */
package com.dalmeto.android.echotracker.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.system.StructStatVfs;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.beltador.xpu.XpuUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Holds no instance state; everything lives in static fields shared by every caller in the
 * process.
 */
@SuppressWarnings("ALL")
public class SystemUtils {

    /**
     * Locale used by String.format in cpuHardware.
     */
    public static final Locale LOCAL = Locale.CHINA;
    // <editor-fold defaultstate="collapsed" desc="Time">

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Fallback returned by dns when no server address can be found.
     */
    private static final String DNS = "";
    /**
     * Application context set by init. getContext fills it lazily, but isEmulator, userAgent and
     * listenWifiRssiChange read it directly, so init must have run before them.
     */
    private static Context sContext;

    /**
     * Stores the application context first because both listener setups below use it. A second
     * call re-registers the RSSI receiver and network callback, since only the signal-strength
     * setup checks a flag.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        Net.listen_signal_strengths();
        Net.listenWifiRssiChange();
    }


    /**
     * A fresh Random is made on each call. Masking with 2^53−1 clears the sign bit and the upper
     * bits, so ids lie in 0..9,007,199,254,740,991, a range a double represents exactly.
     */
    public static long createEventId() {
        Random random = new Random();
        // keep the lower 53 bits
        long mask = (1L << 53) - 1;
        return random.nextLong() & mask;
    }

    public static String currentTime() {
        // A new formatter per call means no SimpleDateFormat instance, which holds mutable state,
        // is shared between threads; the default time zone applies.
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return formatter.format(date);
    }

    public static String formatTime(long timestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        // The timestamp is epoch milliseconds, boxed to a Long, which DateFormat.format accepts as
        // a Number.
        return formatter.format(timestamp);
    }

    public static int getTimeZoneOffset() {
        return getUtcTimeZone();
    }

    public static int getUtcTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates to whole hours, so a +5:30 raw offset (19,800,000 ms) yields
        // 5 and −3:30 yields −3. One hour is added while daylight time is in effect, so a +1 zone
        // in summer returns 2.
        int offset = tz.getRawOffset() / (60 * 60 * 1000);
        if (tz.useDaylightTime() && tz.inDaylightTime(new Date())) {
            offset += 1;
        }
        return offset;
    }

    public static long getUtcTimeMillis() {
        Calendar calendar = Calendar.getInstance();
        // The epoch millisecond count does not depend on the calendar's zone, so this returns the
        // same value as System.currentTimeMillis at the moment of the call.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.getTimeInMillis();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Context">
    public synchronized static Context getContext() {
        // If init was never called, the context is taken from RuntimeVariables and init runs,
        // which also starts the listeners. The result stays null when that source has none;
        // synchronized keeps this path to one thread at a time.
        if (sContext == null) {
            Context appContext = RuntimeVariables.getAppContext();
            if (appContext != null) {
                init(appContext);
            }
        }
        return sContext;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Permission">
    private static final String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
    private static final String ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    private static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static boolean grantedPermission(String permission) {
        return PermissionUtils.checkSelfPermission(getContext(), permission);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(String className) {
        try {
            // The unchecked cast takes whatever type the caller assigns to. Any exception, such as
            // one from a null context, is printed and turned into null, so callers check for null.
            return (T) getContext().getSystemService(className);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Disk">

    private static final long MEGA = 1048576L;

    /**
     * Truncating division by 2^20 turns bytes into whole mebibytes, so 1,572,864 bytes gives 1.
     */
    public static long formatSize(long size) {
        return size / MEGA;
    }

    public static String readable(long size) {
        // The platform formatter picks the unit from the size and needs a context, which comes
        // from getContext.
        return Formatter.formatFileSize(getContext(), size);
    }

    /**
     * Disk figures for primary external storage. The static block runs once, on first use of the
     * class, and fixes the StatFs instance, block size and total size from then on.
     */
    public static class Disk {
        private static long sDiskTotalSize;
        private static long blockSize;
        private static StatFs statFs;

        static {
            initDu();
        }

        private static void initDu() {
            String state = Environment.getExternalStorageState();
            // When storage is unmounted or in an unknown state, a placeholder StatFs is used so
            // the size calls below still return numbers instead of failing.
            if (Environment.MEDIA_UNMOUNTED.equals(state) || Environment.MEDIA_UNKNOWN.equals(state)) {
                statFs = new UnknownStatFs();
            } else {
                statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            }
            blockSize = statFs.getBlockSizeLong();
            // Total size is computed once here and never refreshed.
            sDiskTotalSize = statFs.getBlockCountLong() * blockSize;
        }

        public static long diskSize() {
            return sDiskTotalSize;
        }

        public static long diskSizeFormat() {
            return formatSize(diskSize());
        }

        public static long diskFreeSize() {
            // The placeholder is skipped because restat would swap its synthetic figures for real
            // ones read from the storage path.
            if (!(statFs instanceof UnknownStatFs)) {
                statFs.restat(Environment.getExternalStorageDirectory().getPath());
            }
            // Free size is blocks available to the app times the block size cached at init, so
            // 1,000 blocks of 4,096 bytes gives 4,096,000.
            long diskFreeSize = statFs.getAvailableBlocksLong() * blockSize;
            return diskFreeSize;
        }

        public static long diskFreeSizeFormat() {
            return formatSize(diskFreeSize());
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Memory">
    public static class Memory {

        /**
         * Returns this process's total PSS in kilobytes, or 0 when the activity service cannot be
         * obtained; index 0 holds the entry for the single pid passed.
         */
        public static int appMem() {
            ActivityManager manager = SystemUtils.getService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return 0;
            }
            Debug.MemoryInfo[] processMemInfo = manager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            Debug.MemoryInfo thisMemInfo = processMemInfo[0];
            int totalPss = thisMemInfo.getTotalPss();
            return totalPss;
        }

        public static long appMemFormat() {
            // PSS is in kilobytes, so it is scaled to bytes before conversion, turning 204,800 kB
            // into 200.
            return formatSize(appMem() * 1024L);
        }

        public static long totalMem() {
            ActivityManager manager = SystemUtils.getService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                // Without the activity service this falls back to the Java heap's current size,
                // not device RAM.
                return Runtime.getRuntime().totalMemory();
            }
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);
            long totalMemSize = memInfo.totalMem;
            return totalMemSize;
        }

        public static long totalMemFormat() {
            return formatSize(totalMem());
        }

        public static long availableMem() {
            ActivityManager manager = SystemUtils.getService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                // This fallback likewise reports free space in the current Java heap rather than
                // device memory.
                return Runtime.getRuntime().freeMemory();
            }
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);
            long availableMemSize = memInfo.availMem;
            return availableMemSize;
        }

        public static long availableMemFormat() {
            return formatSize(availableMem());
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Display">
    public static class Display {
        /**
         * Metrics are captured once and reused for the life of the process; volatile backs the
         * double-checked locking below.
         */
        private static volatile DisplayMetrics metrics;
        private static final Object LOCK = new Object();

        public static DisplayMetrics getMetrics() {
            if (metrics == null) {
                synchronized (LOCK) {
                    if (metrics == null) {
                        metrics = new DisplayMetrics();
                        android.view.Display display = ((WindowManager) SystemUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        try {
                            // getRealMetrics is called by reflection and fills the object with the
                            // full display size. If the call fails, the stack trace is printed and
                            // getMetrics fills the same object instead.
                            Method getReal = Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class);
                            getReal.invoke(display, metrics);
                        } catch (Exception e) {
                            e.printStackTrace();
                            display.getMetrics(metrics);
                        }
                    }
                }
            }
            return metrics;
        }

        public static int width() {
            return getMetrics().widthPixels;
        }

        public static int height() {
            return getMetrics().heightPixels;
        }

        public static int densityDpi() {
            return getMetrics().densityDpi;
        }

        public static int dpi() {
            // Horizontal physical dots per inch, truncated from a float, so 440.5 gives 440.
            return (int) getMetrics().xdpi;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Cpu">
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

        public static String cpuHardware() {
            // Joins family name, core count and formatted frequency with hyphens.
            return String.format(LOCAL, "%s-%s-%s", getCpuFamilyName(), getCpuCount(), getCpuFreqFormat());
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Device">
    @SuppressWarnings("deprecation")
    public static class Device {
        /**
         * Public volatile cache filled by androidId.
         */
        public static volatile String androidId;
        private static Boolean isEmulator;

        public static String os() {
            return "android";
        }

        /**
         * Reads the setting once. A null result or any Throwable caches an empty string, so a
         * failure is not retried on later calls.
         */
        public static String androidId() {
            try {
                if (androidId == null) {
                    androidId = Settings.System.getString(getContext().getContentResolver(), Settings.System.ANDROID_ID);
                    if (androidId == null) {
                        androidId = "";
                    }
                }
            } catch (Throwable e) {
                ETLog.e("androidId", e);
                androidId = "";
            }
            return androidId;
        }

        public static String brand() {
            // A null or blank brand becomes empty; other values pass through untrimmed.
            return convert(Build.BRAND);
        }

        public static String model() {
            return Build.MODEL;
        }

        public static String systemVersion() {
            return Build.VERSION.RELEASE;
        }

        /**
         * Detection runs once and its Boolean is cached. It passes sContext directly, so init must
         * have run.
         */
        public static boolean isEmulator() {
            if (isEmulator == null) {
                isEmulator = EmulatorDetectUtils.isEmulator(sContext);
            }
            return isEmulator;
        }

        public static String userAgent() {
            // Uses sContext directly rather than getContext.
            return WebSettings.getDefaultUserAgent(sContext);
        }

        public static String shortUserAgent() {
            // The http.agent property wins when set. Only when it is absent is a Dalvik-style
            // string built from VM version, release, model and build id, with 1.6.0 standing in
            // for an empty VM version.
            String ua = System.getProperty("http.agent");
            if (ua != null) {
                return ua;
            }
            String version = System.getProperty("java.vm.version");
            if (TextUtils.isEmpty(version)) {
                version = "1.6.0";
            }
            return String.format("Dalvik/%s (Linux; U; Android %s; %s/%s)", version, Build.VERSION.RELEASE, Build.MODEL, Build.ID);
        }

        public static String systemLang() {
            Locale locale = Locale.getDefault();
            // Language and country are joined by a hyphen, so zh and CN give zh-CN; an empty
            // country leaves a trailing hyphen, as in en-.
            return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Net">
    private static final String MAC_DEFAULT = "";
    /**
     * Wi-Fi RSSI in dBm that networkStatus requires to be strictly exceeded to report good.
     */
    private static final int WIFI_RSSI_THRESHOLD = -75;
    private static final boolean isApi21 = true;
    private static final boolean isApi23 = true;

    public static class Net {
        /**
         * MAC cache. Once set, even to MAC_DEFAULT after a failure, it is returned without another
         * lookup.
         */
        private static volatile String macAddress;
        /**
         * Latest cellular signal in dBm written by the listener; it stays -1 until the first
         * callback.
         */
        private static volatile int dbm = -1;
        private static String mSimOperatorName;
        /**
         * Set only inside the posted task, after registration has actually happened.
         */
        private static volatile boolean isListenPhoneState;
        /**
         * RSSI cache: -1 means not yet read, and -127 means no Wi-Fi reading.
         */
        private static int sWifiRssi = -1;

        /**
         * Returns only the cached value, which is null until getMacAddress has run.
         */
        public static String getMacAddressImm() {
            return macAddress;
        }

        public static String getMacAddress() {
            try {
                if (macAddress != null) {
                    return macAddress;
                }
                if (!isApi23) {
                    WifiManager wifiMgr = getService(Context.WIFI_SERVICE);
                    if (wifiMgr == null) {
                        macAddress = MAC_DEFAULT;
                        return macAddress;
                    }
                    String mac = wifiMgr.getConnectionInfo().getMacAddress();
                    if (mac == null) {
                        macAddress = MAC_DEFAULT;
                    } else {
                        macAddress = mac;
                    }
                    return macAddress;
                }
                // With isApi23 fixed true, the address comes from the network interfaces. A null
                // or empty enumeration gives MAC_DEFAULT.
                Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
                if (nifs == null || (!nifs.hasMoreElements())) {
                    macAddress = MAC_DEFAULT;
                    return macAddress;
                }
                // Interfaces are read in enumeration order until one has a hardware address.
                byte[] macBytes = null;
                while (nifs.hasMoreElements() && (macBytes == null || macBytes.length == 0)) {
                    NetworkInterface nif = nifs.nextElement();
                    if (nif != null) {
                        macBytes = nif.getHardwareAddress();
                    }
                }
                if (macBytes == null || macBytes.length == 0) {
                    macAddress = MAC_DEFAULT;
                    return macAddress;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, and %X on a Byte
                    // treats it as unsigned, so -85 prints AB. The trailing colon is removed next,
                    // giving a form like 02:00:00:00:00:00.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                macAddress = builder.toString();
                return macAddress;
            } catch (Exception e) {
                e.printStackTrace();
                macAddress = MAC_DEFAULT;
                return macAddress;
            }
        }

        public static void listen_signal_strengths() {
            if (isListenPhoneState) {
                return;
            }
            // Registration is posted to the main looper, so the listener is created and bound
            // there. The flag only blocks calls made after the posted task has run.
            new Handler(Looper.getMainLooper()).post(() -> {
                TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    tm.listen(new DbmPhoneStateListener(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    isListenPhoneState = true;
                }
            });
        }

        public static int getDbm() {
            return dbm;
        }

        private static class DbmPhoneStateListener extends PhoneStateListener {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                if (signalStrength.isGsm()) {
                    // GSM strength is in ASU from 0 to 31 and is converted as 2·ASU − 113, so 10
                    // gives −93. The value 99 means unknown and is stored unchanged.
                    if (signalStrength.getGsmSignalStrength() != 99) {
                        dbm = signalStrength.getGsmSignalStrength() * 2 - 113;// -113~ -51
                    } else {
                        dbm = signalStrength.getGsmSignalStrength();
                    }
                } else {
                    // For non-GSM readings the CDMA dBm is stored directly.
                    dbm = signalStrength.getCdmaDbm();
                }
            }
        }

        public static boolean isWifiConnect() {
            ConnectivityManager connectivityManager = getService(Context.CONNECTIVITY_SERVICE);
            // Without the service or ACCESS_NETWORK_STATE this reports false rather than failing.
            if (connectivityManager != null && SystemUtils.grantedPermission(ACCESS_NETWORK_STATE)) {
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetwork == null) {
                    return false;
                }
                return wifiNetwork.isConnected();
            }
            return false;
        }

        public static void listenWifiRssiChange() {
            // Nothing is registered without ACCESS_WIFI_STATE, and then only wifiRssi sets
            // sWifiRssi. Both registrations below use sContext directly, so init must already have
            // set it.
            if (SystemUtils.grantedPermission(ACCESS_WIFI_STATE)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
                SystemUtils.sContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The cached value is the default, so a broadcast lacking the extra leaves
                        // the cache unchanged.
                        int newRssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, sWifiRssi);
                        sWifiRssi = newRssi;
                        ETLog.i("newRssi : " + sWifiRssi);
                    }
                }, intentFilter);


                NetworkUtils.registerNetworkListener(SystemUtils.sContext, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onLost(Network lostNetwork) {
                        super.onLost(lostNetwork);
                        // A lost network resets RSSI to -127 only if Wi-Fi is no longer connected,
                        // since the lost network may be a different one.
                        if (!isWifiConnect()) {
                            sWifiRssi = -127;
                        }
                    }
                });

            }

        }

        public static int wifiRssi() {
            // Once any value other than -1 is stored, it is returned as is; later changes arrive
            // only through the RSSI receiver and the network callback.
            if (sWifiRssi != -1) {
                return sWifiRssi;
            } else {
                // The cache is set to -127 before the checks below, so a missing permission or
                // absent Wi-Fi on the first call leaves -127 in place until a listener updates it.
                // A first call while connected at -60 stores and returns -60.
                sWifiRssi = -127;
            }
            if (!SystemUtils.grantedPermission(ACCESS_WIFI_STATE)) {
                return sWifiRssi;
            }
            if (!isWifiConnect()) {
                return sWifiRssi;
            }
            WifiManager wifiService = SystemUtils.getService(Context.WIFI_SERVICE);
            if (wifiService != null) {
                sWifiRssi = wifiService.getConnectionInfo().getRssi();
            }
            return sWifiRssi;
        }

        public static String xg() {
            // Maps the radio phone type to a label. A missing service, PHONE_TYPE_NONE or any
            // other value yields an empty string.
            TelephonyManager telephonyManager = getService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            int phoneType = telephonyManager.getPhoneType();
            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    return "CDMA";
                case TelephonyManager.PHONE_TYPE_GSM:
                    return "GSM";
                case TelephonyManager.PHONE_TYPE_SIP:
                    return "SIP";
                case TelephonyManager.PHONE_TYPE_NONE:
                default:
                    return "";
            }
        }

        public static String dns() {
            // With isApi21 fixed true, only the permission gates this lookup.
            if (isApi21 && grantedPermission(ACCESS_NETWORK_STATE)) {
                ConnectivityManager connectivityManager = getService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return DNS;
                }
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    for (Network network : networks) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        // Networks whose type differs from the active one are skipped. Otherwise
                        // the first non-empty server address is returned.
                        if (info == null || (info.getType() != activeNetworkInfo.getType())) {
                            continue;
                        }
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        if (linkProperties == null) {
                            // If the first matching network has no link properties, the fallback
                            // is returned without trying later networks.
                            return DNS;
                        }
                        List<InetAddress> dnsServers = linkProperties.getDnsServers();
                        for (InetAddress nsAddr : dnsServers) {
                            String hostAddress = nsAddr.getHostAddress();
                            if (!TextUtils.isEmpty(hostAddress)) {
                                return hostAddress;
                            }
                        }
                    }
                }
            }
            return DNS;
        }

        public static int networkStatus() {
            ConnectivityManager connectivityManager = getService(Context.CONNECTIVITY_SERVICE);
            // Returns 1 when the active network's signal counts as good and 0 otherwise, including
            // when the service, permission or active network is missing.
            if (connectivityManager == null || !SystemUtils.grantedPermission(ACCESS_NETWORK_STATE)) {
                return 0;
            }
            NetworkInfo wifiNetwork = connectivityManager.getActiveNetworkInfo();
            if (wifiNetwork == null) {
                return 0;
            }
            int type = wifiNetwork.getType();
            switch (type) {
                // wifiRssi may itself query WifiManager the first time it is called.
                case ConnectivityManager.TYPE_WIFI:
                    // WiFi信号强度大于-75算良好
                    return bool2int(wifiRssi() > WIFI_RSSI_THRESHOLD);
                // dbm starts at -1 and an unknown GSM reading is stored as 99; both pass this test
                // and count as good.
                case ConnectivityManager.TYPE_MOBILE:
                    return bool2int(getDbm() > -90); // 手机信号强度大于-90算良好

                default:
                    return 0;
            }
        }

        private static int bool2int(boolean b) {
            return b ? 1 : 0;
        }

        /**
         * Maps the active network to WIFI, 2G, 3G, 4G or 5G. Anything else, including iDEN or a
         * missing service or permission, gives an empty string.
         */
        public static String networkType() {
            ConnectivityManager connectivityManager = getService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null || !SystemUtils.grantedPermission(ACCESS_NETWORK_STATE)) {
                return "";
            }
            NetworkInfo wifiNetwork = connectivityManager.getActiveNetworkInfo();
            if (wifiNetwork == null) {
                return "";
            }
            int type = wifiNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subType = wifiNetwork.getSubtype();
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
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        break;

                    default:
                        // NR is checked here rather than as a case label; any other unlisted
                        // subtype gets the empty result.
                        if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                            return "5G";
                        }
                        return "";
                }
            }
            return "";
        }

        public static String simOperator() {
            // Cached on first call, including the empty result when the SIM is not ready, so a SIM
            // that becomes ready later is not reflected.
            if (mSimOperatorName != null) {
                return mSimOperatorName;
            }
            TelephonyManager tm = getService(Context.TELEPHONY_SERVICE);
            if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
                mSimOperatorName = "";
            } else {
                mSimOperatorName = tm.getSimOperatorName();
            }
            return mSimOperatorName;
        }

        // <editor-fold defaultstate="collapsed" desc="Proxy">
        public static boolean isUsingProxyIp() {
            String proxyIp = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, while a non-numeric port property makes parseInt throw
            // NumberFormatException out of this method. A proxy counts as in use only with a
            // non-empty host and a port other than -1.
            int proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            return (!TextUtils.isEmpty(proxyIp)) && (proxyPort != -1);
        }

        public static int proxy() {
            return isUsingProxyIp() ? 1 : 0;
        }
        // </editor-fold>

        public static String getIpv4() {
            try {
                Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
                while (en_netInterface.hasMoreElements()) {
                    NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();
                    Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                    while (en_ip.hasMoreElements()) {
                        InetAddress mInetAddress = en_ip.nextElement();
                        // Returns the first non-loopback IPv4 address in interface enumeration
                        // order, or an empty string when there is none or the enumeration throws.
                        if (mInetAddress instanceof Inet4Address && !mInetAddress.isLoopbackAddress()) {
                            return mInetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return "";
        }

        public static String getIpv6() {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (inetAddress instanceof Inet6Address && !inetAddress.isLoopbackAddress()) {
                            // The first non-loopback IPv6 address found wins, which may be
                            // link-local. Its zone index is stripped, so fe80::1%wlan0 becomes
                            // fe80::1.
                            return inetAddress.getHostAddress().replaceAll("%.*", "");
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
            return "";
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Helper">
    private static String convert(String name) {
        // Null or whitespace-only names become empty; others are returned unchanged, not trimmed.
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return name;
    }

    /**
     * StatFs on the root path whose internal stat record is replaced by reflection with one block
     * of one byte and no free or available blocks, so total size reads 1 and free size 0. If the
     * field cannot be set, the real figures for the root path remain.
     */
    static class UnknownStatFs extends StatFs {
        public UnknownStatFs() {
            super("/");
            // Arguments in order are block size, fragment size, total, free and available blocks,
            // then file counts, filesystem id, flags and maximum name length.
            StructStatVfs structStatVfs = new StructStatVfs(1, 1,
                    1, 0, 0, 0,
                    0, 0, 0, 0, 0);
            try {
                Field mStat = StatFs.class.getDeclaredField("mStat");
                mStat.setAccessible(true);
                mStat.set(this, structStatVfs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // </editor-fold>

}
