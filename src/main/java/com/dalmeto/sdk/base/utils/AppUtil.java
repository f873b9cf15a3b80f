package com.dalmeto.sdk.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.dalmeto.sdk.base.log.BaseLog;
import com.dalmeto.sdk.util.Apps;

import java.lang.reflect.Method;

public class AppUtil {
    /**
     * Zero means unset, and getAppId then falls back to the U8_APPID config.
     */
    private static int sClientId;

    /**
     * Is the app in foreground?
     *
     * @param context the context
     * @return true if the app is in foreground
     */
    public static boolean isForeground(Context context) {
        // The context argument is not used; the answer comes from Apps alone.
        return Apps.getFrontStage();
    }

    /**
     * Gets version name safely.
     *
     * @param context the context
     * @return version name or ""
     */
    public static String getVersionName(Context context) {
        try {
            return context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            // Lookup failures map to an empty string, but a package without a versionName still
            // yields null.
            BaseLog.e(e.getMessage());
            return "";
        }
    }

    /**
     * Gets package info safely.
     *
     * @return package info or new instance
     * @see #getAppInfo()
     * @see #getVersionName(Context)
     */
    public static PackageInfo getPackageInfo() {
        try {
            Context context = Apps.getApplication();
            return context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            BaseLog.e(e.getMessage());
            // The fields of this empty instance are unset, so callers reading applicationInfo must
            // expect null.
            return new PackageInfo();
        }
    }

    /**
     * Gets current version name, see {@link #getVersionName(Context)}
     *
     * @return current version name or ""
     */
    public static String getVersionName() {
        return getVersionName(Apps.getApplication());
    }

    /**
     * Gets app package name.
     *
     * @return app package name or null
     */
    public static synchronized String getPackageName() {
        // When Apps has no Application, this falls back to ActivityThread.currentPackageName()
        // through reflection.
        Application app = Apps.getApplication();
        if (app != null) {
            return app.getPackageName();
        }
        try {
            //noinspection rawtypes
            final Class activityThread = Class.forName("android.app.ActivityThread");
            final Method packageName = activityThread.getDeclaredMethod("currentPackageName");
            // currentPackageName is static, so the receiver passed to invoke is ignored.
            return (String) packageName.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when both lookups fail.
        return null;
    }

    /**
     * Gets application info.
     *
     * @return application info
     * @see #getPackageInfo()
     */
    public static ApplicationInfo getAppInfo() {
        return getPackageInfo().applicationInfo;
    }

    /**
     * Check the proper of both.
     *
     * @param version the os version(SDK_INT>=version) and target version(getAppInfo().targetSdkVersion>=version)
     * @return true if proper
     * @see #getAppInfo()
     */
    public static boolean adapt(int version) {
        // Both must hold. For example, version 29 on an API 30 device with targetSdkVersion 28
        // gives false.
        return Build.VERSION.SDK_INT >= version && getAppInfo().targetSdkVersion >= version;
    }

    /**
     * Is debug mode?
     *
     * @return true if app is debug
     */
    public static boolean isDebugMode() {
        boolean isDebug = false;
        try {
            PackageInfo info = Apps.getApplication().getPackageManager()
                    .getPackageInfo(Apps.getApplication().getPackageName(), 0);
            if (info != null) {
                isDebug = (info.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } catch (Exception e) {
            // Any failure, including a null Application, leaves the result false.
            BaseLog.d(e.getMessage());
        }
        return isDebug;
    }

    /**
     * Gets app id from U8_APPID config, see {@link com.dalmeto.sdk.base.utils.ResUtils#getIntConfig(Context, String)}
     *
     * @return app id
     */
    public static  int getAppId() {
        // A nonzero id from setClientId overrides the config. A missing or non-numeric config
        // gives 0.
        if (sClientId != 0)
            return sClientId;
        return ResUtils.getIntConfig(Apps.getApplication(), "U8_APPID");
    }

    public static  void setClientId(int clientId) {
        sClientId = clientId;
    }
}
