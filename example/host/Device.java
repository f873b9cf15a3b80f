package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import com.dalmeto.sdk.util.Apps;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/**
 * What a device gives that Robolectric lacks, for the host example and the tests alike:
 * the app's declared services are bound as Android binds them (the service is created and its binder
 * handed back, by Robolectric's real bound services); ActivityManager.getProcessMemoryInfo answers an
 * entry for each pid (ActivityManagerShadow, named in the sessions' @Config); the device has WebView (PackageManagerShadow, named
 * in robolectric.properties for every Robolectric test, since the SDK keeps the first one's package manager); what Android grants at
 * install for the manifest's permissions is granted (its normal ones) and the app's alarms fire when due; binding to the Play Store's review
 * service is refused, as on a device without the Play Store; the device is on Wi-Fi; and what the app logs
 * goes to the device's log, $LOGCAT_DIR/<pid of this JVM>.log in logcat's "-v time" form, which the
 * logcat stand-in (stubs/bin/logcat) prints.
 */
public final class Device {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS");

    private Device() {
    }

    static void start() {
        System.setProperty("robolectric.bindRealServices", "true");
        grantAtInstall();
        // on Wi-Fi (Robolectric's default is a 2G mobile network, on which EchoTracker holds its events back)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // no Play Store here: binding to its in-app review service is refused, as on a device without it
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE");
        String dir = System.getenv("LOGCAT_DIR");
        if (dir == null || ShadowLog.stream instanceof LogStream) return;
        new File(dir).mkdirs();
        LogStream log;
        try {
            log = new LogStream(new FileOutputStream(new File(dir, ProcessHandle.current().pid() + ".log"), true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the lines the app logged before this session started come first
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.println("??VDIWEA".charAt(item.type) + "/" + item.tag + ": " + item.msg);
            if (item.throwable != null) item.throwable.printStackTrace(log);
        }
        ShadowLog.stream = log;
    }

    /** Android's normal permissions among those the manifest asks for: a device grants them at install. */
    private static final List<String> NORMAL = List.of(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC, Manifest.permission.USE_EXACT_ALARM);

    /** What Android grants at install for the manifest's permissions; USE_EXACT_ALARM (API 33 on) lets exact alarms be set. */
    private static void grantAtInstall() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String[] requested = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                if (NORMAL.contains(permission)) shadowOf(app).grantPermissions(permission);
            }
            ShadowAlarmManager.setCanScheduleExactAlarms(requested != null && Arrays.asList(requested).contains(Manifest.permission.USE_EXACT_ALARM));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A device fires each alarm of the app when its time comes; wall-clock alarms by the real time that the app reads. */
    static void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf(Apps.getApplication().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            if (alarm.getTriggerAtMs() <= (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Robolectric prints each log line as "L/tag: text"; logcat gives every line its time and pid. */
    static final class LogStream extends PrintStream {
        LogStream(OutputStream file) {
            super(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();
                private String head = "I/System.err";

                @Override
                public synchronized void write(int b) throws IOException {
                    if (b != '\n') {
                        line.write(b);
                        return;
                    }
                    String text = line.toString(StandardCharsets.UTF_8);
                    line.reset();
                    if (text.matches("[VDIWEA]/[^:]*: .*")) {
                        head = text.substring(0, text.indexOf(": "));
                        text = text.substring(head.length() + 2);
                    }
                    file.write(String.format("%s %s(%5d): %s%n", LocalDateTime.now().format(TIME), head, Process.myPid(), text)
                            .getBytes(StandardCharsets.UTF_8));
                }
            }, true, StandardCharsets.UTF_8);
        }
    }

    /** A phone runs its pages in WebViews (the SDK's own pages, Apple sign-in): it has the feature from the start. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class PackageManagerShadow extends ShadowApplicationPackageManager {
        @Implementation
        protected boolean hasSystemFeature(String name) {
            return PackageManager.FEATURE_WEBVIEW.equals(name) || super.hasSystemFeature(name);
        }
    }

    /** A device's ActivityManager gives the memory of each process asked about; this one's is the heap in use. */
    @Implements(ActivityManager.class)
    public static class ActivityManagerShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                if (pids[i] == Process.myPid()) {
                    Runtime runtime = Runtime.getRuntime();
                    infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
                }
            }
            return infos;
        }
    }
}
