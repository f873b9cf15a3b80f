/*
 * Checks whether this app process holds a given permission, and treats a null context as not
 * granted.
 */
package com.dalmeto.android.echotracker.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtils {
    public static boolean checkSelfPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        // Uses this process's pid and uid, so the answer concerns the running app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
