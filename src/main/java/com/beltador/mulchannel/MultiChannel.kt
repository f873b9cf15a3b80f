/*
 * Reads channel metadata embedded in the installed APK and caches it in one map that the property
 * getters query by key. For V1-signed packages the data is the ApkUtil comment parsed as a JSON
 * object. Otherwise the walle ChannelReader supplies extraInfo, with the channel name added under
 * "channel". The first get loads the cache; a failed read still caches an empty map, so get does
 * not retry it.
 */
package com.beltador.mulchannel

import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSON
import com.meituan.android.walle.ChannelReader
import java.io.File
import java.io.IOException

object MultiChannel {

    const val CHANNEL = "channel"

    @JvmStatic
    val channel: String?
        get() = get(CHANNEL)?.toString()

    @JvmStatic
    val subPlatId: String?
        get() = get("subPlatId")?.toString()

    @JvmStatic
    val mock: Int
        get() = get("mock_captcha")?.toString()?.toIntOrNull() ?: 0

    @JvmStatic
    operator fun get(key: String): Any? {
        if (!::originInfo.isInitialized) {
            getApkChannelInfo(true)
        }
        // Still unset when no Application could be resolved, because getApkChannelInfo then
        // returns without touching the cache.
        return if (::originInfo.isInitialized) originInfo[key] else null
    }

    @JvmStatic
    fun getApkChannelInfo(cached: Boolean): Map<String, *> {
        val context = getCurrentApplication()
        return if (context != null) {
            getChannelInfo(context.applicationInfo.publicSourceDir, cached)
        } else {
            mapOf<String, Any>()
        }
    }

    @JvmStatic
    fun getChannelInfo(path: String, cached: Boolean): Map<String, *> {
        if (cached && ::originInfo.isInitialized) {
            // A copy, so a later reload does not change what the caller holds.
            return originInfo.toMap()
        }
        return getChannelInfo(path)
    }

    @JvmStatic
    @Synchronized
    fun getChannelInfo(path: String): Map<String, *> {
        val channelInfo: Map<String, *>? = try {
            getChannelInfoInternal(path)
        } catch (e: Throwable) {
            null
        }

        // A reload replaces the cache even when reading failed.
        originInfo = channelInfo ?: mapOf<String, Any>()

        return originInfo.toMap()
    }

    private lateinit var originInfo: Map<String, *>

    // Resolves the running Application through the hidden ActivityThread API.
    private fun getCurrentApplication(): Application? {
        return try {
            val activityThreadClazz = Class.forName("android.app.ActivityThread")
            activityThreadClazz.getDeclaredMethod("currentApplication")
                    .invoke(activityThreadClazz) as Application
        } catch (e: Throwable) {
            null
        }
    }

    @Throws(IOException::class)
    private fun getChannelInfoInternal(path: String): Map<String, *>? {
        val apkData = ApkUtil.open(path)
        val version = ApkUtil.getSignature(apkData)
        Log.i("MultiChannel", "Signature version: $version")
        if (version == ApkUtil.Signature.V1) {
            return ApkUtil.getComment(apkData)?.let { JSON.parseObject(it).toMap() }
        } else {
            val walleChannelReader = ChannelReader.get(File(path))
            return walleChannelReader?.let {
                val extraInfo = it.extraInfo
                extraInfo[CHANNEL] = it.channel
                extraInfo
            }
        }
    }

}
