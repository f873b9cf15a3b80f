/*
 * Finds the name of the running process once and caches it. It first searches the
 * ActivityManager's process list for this pid. If that fails it reads the first line of
 * /proc/self/cmdline, and if both fail it uses an empty string. processName and mainProcess both
 * go through getCurrentProcessName, and mainProcess compares the result with the package name.
 */
package com.dalmeto.sdk.util

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Process

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

object ProcessUtil {
    /**
     * Retry sleeps in milliseconds, which add up to at most 512 ms.
     */
    private val RETRY_WAIT_INTERVALS = arrayOf(8, 8, 16, 32, 64, 128, 256)

    private var _processName: String? = null
    val processName get() = getCurrentProcessName(context)

    val mainProcess get() = context.packageName == processName

    /**
     * 返回当前进程的名称
     */
    fun getCurrentProcessName(context: Context): String {
        if (!_processName.isNullOrBlank()) {
            return _processName!!
        }
        // A blank result is stored, but it fails the check above, so the lookup runs again on the
        // next call.
        return (byActivityManager(context) ?: byProc() ?: "").also { _processName = it }
    }

    private fun byActivityManager(context: Context): String? {
        val pid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            ?: return null
        var processInfo: List<RunningAppProcessInfo>? = am.runningAppProcesses
        // The list may be temporarily unavailable; retry with increasing waits
        run {
            var i = 0
            while (processInfo == null && i < RETRY_WAIT_INTERVALS.size) {
                try {
                    Thread.sleep(RETRY_WAIT_INTERVALS[i++].toLong())
                    processInfo = am.runningAppProcesses
                } catch (e: InterruptedException) {
                    // An interrupt ends the lookup with null, so the caller falls back to byProc.
                    return null
                }
            }
        }
        if (processInfo == null) {
            return null
        }
        for (process in processInfo) {
            if (process.pid == pid) {
                return process.processName
            }
        }
        return null
    }

    private fun byProc(): String? {
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader("/proc/self/cmdline"))
            // The trim predicate strips every character up to space, including the NUL bytes in
            // cmdline.
            return reader.readLine().trim { it <= ' ' }
        } catch (ignored: IOException) {
        } finally {
            reader.closeQuiet()
        }
        return null
    }

}
