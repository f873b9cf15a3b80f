/*
 * Reads the package name, version name and app label from the given context; the last two fall
 * back to "" on any exception, which is logged.
 */
package com.dalmeto.android.echotracker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 ask for the basic package info, and a package without a versionName yields
            // "".
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            ETLog.printStackTrace(e);
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // String.valueOf turns the label CharSequence into a String.
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (Exception e) {
            ETLog.printStackTrace(e);
            return "";
        }
    }
}
