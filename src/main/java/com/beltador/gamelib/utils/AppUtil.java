/*
 * Reads facts about the running app from the package manager, using the application held by the
 * DALREMEX singleton as context. getPackageInfo is the shared source, and getAppInfo and adapt
 * build on it. On any failure it logs and hands back an empty PackageInfo, so callers see a null
 * applicationInfo instead of an exception. Version-name lookups return an empty string on failure,
 * while getPackageName falls back to reflection when no application is set.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;

import java.lang.reflect.Method;

public class AppUtil {

	/**
	 * Both the device level and the app's target level must reach the version; e.g. version 29 on
	 * a device at 30 with target 28 gives false. A null ApplicationInfo from a failed lookup also
	 * gives false.
	 */
	public static boolean adapt(int version) {
		// 目前系統版本大於等於指定版本 且 求改版本大於等於指定版本
		ApplicationInfo appInfo = getAppInfo();
		return Build.VERSION.SDK_INT >= version && appInfo != null && appInfo.targetSdkVersion >= version;
	}

	/**
	 * 取得 PackageInfo
	 */
	public static PackageInfo getPackageInfo() {
		try {
			// context
			Context context = DALREMEX.getInstance().getApplication();

			// 取得應用程式  packageManager
			PackageManager packageManager = context.getApplicationContext().getPackageManager();

			// 取得應用程式  packageInfo
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			return packageInfo;
		} catch (Throwable e) {
			PGLog.e(e.getMessage());
		}
		return new PackageInfo();
	}

	/**
	 * 取得 ApplicationInfo
	 */
	public static ApplicationInfo getAppInfo() {
		return getPackageInfo().applicationInfo;
	}

	/**
	 * 取得 PackageName
	 */
	public static String getPackageName() {

		synchronized (AppUtil.class) {
			// context
			Context context = DALREMEX.getInstance().getApplication();

			// With no application in DALREMEX yet, the static ActivityThread.currentPackageName is
			// called by reflection; for a static method invoke ignores the receiver it is passed.
			// Any reflection failure ends in null.
			if (context == null) {
				try {
					Class<?> activityThread = Class.forName("android.app.ActivityThread");
					Method method = activityThread.getDeclaredMethod("currentPackageName");
					return (String) method.invoke(activityThread);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return context.getPackageName();
			}

			return null;
		}

	}

	/**
	 * 取得 Version Name
	 */
	public static String getVersionName(Context context) {
		// Any failure, including a null context, is logged and yields an empty string.
		try {
			// 取得應用程式  packageManager
			PackageManager packageManager = context.getApplicationContext().getPackageManager();

			// 取得應用程式  packageInfo
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			return packageInfo.versionName;
		} catch (Throwable e) {
			PGLog.e(e.getMessage());
		}
		return "";
	}

	/**
	 * 取得 Version Name
	 */
	public static String getVersionName() {
		return getVersionName(DALREMEX.getInstance().getApplication());
	}

	public static boolean isForeground(Context context) {
		return PcActivityManager.isInForeground();
	}
}
