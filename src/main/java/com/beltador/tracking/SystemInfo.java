/*
 * Gathers device, network, memory, disk, CPU, GPU, display and time values for tracking events as
 * static calls, most of them one-line forwards to TLogUtil groups. init has to run before anything
 * needs a context, because getContext only reads back what TLogUtil holds. SerialUtil reads the
 * serial and Android id once, when its class first loads, and DeviceInfo copies them into its own
 * constants, so both stay fixed for the process. Device, NetWorkInfo and Network add nothing and
 * only expose the same static methods under other names.
 */
package com.beltador.tracking;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Device, network and time values for tlog events. Everything is static; the nested groups read
 * through TLogUtil, and a few values are taken once and kept.
 */
public class SystemInfo {

    /**
     * One shared generator for createEventId; java.util.Random is thread-safe, so concurrent
     * callers can share it.
     */
    public static final Random RANDOM = new Random();

    public static void init(Context context) {
        // SystemInfo stores no context of its own; the one passed here is what getContext later
        // returns through TLogUtil.
        TLogUtil.init(context);
    }

    public static Context getContext() {
        return TLogUtil.getContext();
    }

    public static String currentTime() {
        return TLogUtil.currentTime();
    }

    public static String formatTime(long time) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe; the text
        // follows the device's default time zone, not UTC.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Milliseconds times 1000 plus three random digits, so ids made in the same millisecond differ.
     */
    public static long createEventId() {
        // Worked example: at millisecond 5 with a random draw of 42 the id is 5 * 1000 + 42 =
        // 5042; two ids in the same millisecond are equal only when both draws match, one chance
        // in 1000.
        return System.currentTimeMillis() * 1000 + RANDOM.nextInt(1000);
    }

    public static long getUtcTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Hours from UTC now, daylight saving included, e.g. 8 for UTC+8.
     */
    public static int getUtcTimeZone() {
        // getOffset gives milliseconds for the given instant, and integer division by 3,600,000
        // drops any minutes, so UTC+5:30 gives 5 and UTC-3:30 gives -3.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
    }

    public static int getTimeZoneOffset() {
        return getUtcTimeZone();
    }

    public static String getSystemLang() {
        // Locale.toString joins language and country with an underscore, e.g. "en_US", or gives
        // only "en" when no country is set.
        return Locale.getDefault().toString();
    }

    public static class SerialUtil {
        /**
         * Static finals run once, when SerialUtil is first touched; whatever they read then, even
         * "", stays for the life of the process.
         */
        public static final String serial = readSerial();
        /**
         * If getContext still returns null at that moment, readAndroidId gives "" and that empty
         * id is kept, so init must run before this class loads.
         */
        public static final String androidId = readAndroidId();

        public static String readSerial() {
            try {
                // VERSION_CODES.O is API 26, where Build.getSerial replaces the field; it can
                // throw a SecurityException, e.g. without the phone-state permission, and the
                // catch then falls back to Build.SERIAL.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            } catch (Throwable e) {
                return Build.SERIAL;
            }
        }

        public static String readAndroidId() {
            Context context = getContext();
            if (context == null) {
                return "";
            }
            try {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Settings.Secure.getString may return null; it is turned into "" so callers never
                // get null here.
                return id == null ? "" : id;
            } catch (Throwable e) {
                return "";
            }
        }
    }

    public static class DeviceInfo {
        public static final String androidIdCache = SerialUtil.androidId;
        public static final String serialCache = SerialUtil.serial;
        public static final String machine = serialCache;

        public static String deviceId() {
            // deviceId and androidId return the same cached Android id.
            return androidId();
        }

        public static String androidId() {
            return androidIdCache;
        }

        public static String imei() {
            return TLogUtil.Device.imei();
        }

        public static String brand() {
            return TLogUtil.Device.brand();
        }

        public static String model() {
            return TLogUtil.Device.model();
        }

        public static String os() {
            return TLogUtil.Device.os();
        }

        public static String systemVersion() {
            return TLogUtil.Device.systemVersion();
        }

        public static String serialId() {
            return serialCache;
        }

        public static String systemLang() {
            return getSystemLang();
        }

        public static boolean isEmulator() {
            return EmulatorDetector.isEmulator();
        }

        /**
         * The WebView user agent; falls back to the short one when WebView can't be reached.
         */
        public static String userAgent() {
            try {
                // getDefaultUserAgent depends on the WebView provider and can throw, so any
                // Throwable is caught.
                return WebSettings.getDefaultUserAgent(getContext());
            } catch (Throwable e) {
                return shortUserAgent();
            }
        }

        public static String shortUserAgent() {
            // The VM's http.agent property; System.getProperty returns null when it is unset, so
            // this can be null.
            return System.getProperty("http.agent");
        }
    }

    public static class Device extends DeviceInfo {
    }

    public static class NetworkStatus {
        /**
         * null means not read yet; volatile makes a value stored by one thread visible to the
         * others.
         */
        public static volatile String macAddress;

        /**
         * Read once, then kept; getMacAddressImm reads again every time.
         */
        public static String getMacAddress() {
            if (macAddress == null) {
                // If getMacAddressImm returns null, nothing is cached and the next call reads
                // again.
                macAddress = getMacAddressImm();
            }
            return macAddress;
        }

        public static String getMacAddressImm() {
            return TLogUtil.Net.getMacAddress();
        }

        public static String xg() {
            return TLogUtil.Net.xg();
        }

        public static int wifiRssi() {
            return TLogUtil.Net.wifiRssi();
        }

        public static int getDbm() {
            return TLogUtil.Net.getDbm();
        }

        public static int networkStatus() {
            return TLogUtil.Net.networkStatus();
        }

        public static String simOperator() {
            return TLogUtil.Net.simOperator();
        }

        public static int proxy() {
            return TLogUtil.Net.proxy();
        }

        public static String dns() {
            return TLogUtil.Net.dns();
        }

        public static String networkType() {
            return TLogUtil.Net.networkType();
        }

        public static String getIpv4() {
            return TLogUtil.Net.getIpv4();
        }

        /**
         * First global IPv6 address (not loopback or link-local), "" when there is none.
         */
        public static String getIpv6() {
            try {
                Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
                // getNetworkInterfaces returns null when the device has no interfaces, which ends
                // the loop at once.
                while (nis != null && nis.hasMoreElements()) {
                    Enumeration<InetAddress> ias = nis.nextElement().getInetAddresses();
                    while (ias.hasMoreElements()) {
                        InetAddress ia = ias.nextElement();
                        // Inet6Address excludes IPv4; loopback ::1 and link-local fe80::/10
                        // addresses are skipped, so the first other IPv6 address in enumeration
                        // order wins.
                        if (ia instanceof Inet6Address && !ia.isLoopbackAddress() && !ia.isLinkLocalAddress()) {
                            String host = ia.getHostAddress();
                            int scope = host.indexOf('%');
                            // Drops a scope suffix after '%', e.g. "2001:db8::1%2" becomes
                            // "2001:db8::1".
                            return scope < 0 ? host : host.substring(0, scope);
                        }
                    }
                }
            } catch (Exception e) {
                // Any error, such as a SocketException from the interface list, is printed and the
                // method ends with "".
                e.printStackTrace();
            }
            return "";
        }
    }

    public static class NetWorkInfo extends NetworkStatus {
    }

    public static class Network extends NetworkStatus {
    }

    public static class MemoryInfo {
        public static long appMemFormat() {
            return TLogUtil.Memory.appMemFormat();
        }

        public static long totalMemFormat() {
            return TLogUtil.Memory.totalMemFormat();
        }
    }

    public static class DiskInfo {
        public static long diskSizeFormat() {
            return TLogUtil.Disk.diskSizeFormat();
        }

        public static long diskFreeSizeFormat() {
            return TLogUtil.Disk.diskFreeSizeFormat();
        }
    }

    public static class CpuInfo {
        public static String cpuHardware() {
            // TextUtils.isEmpty covers both null and "", so this returns "" rather than null.
            return TextUtils.isEmpty(Build.HARDWARE) ? "" : Build.HARDWARE;
        }

        public static String getCpuFamilyName() {
            return TLogUtil.Cpu.getCpuFamilyName();
        }

        public static int getCpuCount() {
            return TLogUtil.Cpu.getCpuCount();
        }

        public static int getCpuFreq() {
            return TLogUtil.Cpu.getCpuFreq();
        }
    }

    public static class GlInfo {
        public static String getVendor() {
            return TLogUtil.Gpu.getVendor();
        }
    }

    public static class DisplayInfo {
        public static int width() {
            return TLogUtil.Display.width();
        }

        public static int height() {
            return TLogUtil.Display.height();
        }

        public static int densityDpi() {
            return TLogUtil.Display.densityDpi();
        }
    }
}
