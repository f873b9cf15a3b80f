package host;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * What a device gives that Robolectric lacks, for the host example and the tests alike:
 * the app's declared services are bound as Android binds them (the service is created and its binder
 * handed back, by Robolectric's real bound services); ActivityManager.getProcessMemoryInfo answers an
 * entry for each pid (ActivityManagerShadow, named in the sessions' @Config).
 */
public final class Device {
    private Device() {
    }

    static void start() {
        System.setProperty("robolectric.bindRealServices", "true");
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
