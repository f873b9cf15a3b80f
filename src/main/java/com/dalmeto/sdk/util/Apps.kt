/*
 * Provides top-level accessors for the current application, its package data and its foreground or
 * background state, exposed to Java as class Apps. Every package value goes through
 * getPackageInfo, which asks the PackageManager again on each call.
 */
@file:JvmName("Apps")
@file:JvmMultifileClass

package com.dalmeto.sdk.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.dalmeto.sdk.util.internal.InternalActivityLifecycleCallback
import java.lang.reflect.Method

@get:SuppressLint("PrivateApi")
val application: Application
    get() = SdkUtil.app ?: run {
        val c = Class.forName("android.app.ActivityThread")
        val m: Method = c.getDeclaredMethod("currentApplication")
        val app = m.invoke(c) as Application
        SdkUtil.init(app)
        app
    }

val context: Context
    get() = application

val packageManager: PackageManager
    get() = context.packageManager

@JvmOverloads
fun getPackageInfo(flags: Int = 0): PackageInfo =
    try {
        context.packageManager.getPackageInfo(context.packageName, flags)
    } catch (e: Throwable) {
        // Any failure yields an empty PackageInfo, so versionName is then null and versionCode is
        // 0.
        PackageInfo()
    }

val frontStage: Boolean
    get() = InternalActivityLifecycleCallback.frontStage

val backStage: Boolean
    get() = InternalActivityLifecycleCallback.backStage

val versionName: String?
    get() = getPackageInfo().versionName

val versionCode: Int
    get() = getPackageInfo().versionCode

val longVersionCode: Long
    @Suppress("DEPRECATION")
    get() = getPackageInfo().run {
        // From API 28 the full 64-bit code is read; on earlier versions the int code is widened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            longVersionCode else versionCode.toLong()
    }

val packageName: String
    get() = context.packageName

val appInfo: ApplicationInfo
    get() = getPackageInfo().applicationInfo!!
