package com.dalmeto.sdk.util.persis

import com.dalmeto.sdk.util.Apps
import java.io.File

fun isAndroid() = "Dalvik" == System.getProperty("java.vm.name")

/**
 * Android uses shared preferences named after the package; other JVMs use a properties file under
 * the user's home
 */
fun findPersistence(): Persistence {
    return if (isAndroid()) {
        val context = Apps.getContext()
        AndroidPersistence(context, context.packageName + "_prefer")
    } else {
        JavaPersistence(
            arrayOf(
                System.getProperty("user.home"), ".pppcsdk", "pref.properties"
            ).joinToString(File.separator)
        )
    }
}
