/*
 * Chooses a Persistence implementation for the running platform: on the Android runtime, a
 * SharedPreferences store named after the package; elsewhere, a properties file under the user's
 * home directory. The interface lets callers read typed values with a default, and write or remove
 * them, without knowing the backing store.
 */
package com.dalmeto.sdk.util.persis

import java.io.File

/**
 * Android is detected by the VM name system property.
 */
fun isAndroid() = "Dalvik" == System.getProperty("java.vm.name")

fun findPersistence(): Persistence {
    return if (isAndroid()) {
        val context = com.dalmeto.sdk.util.context
        AndroidPersistence(context, context.packageName + "_prefer")
    } else {
        // e.g. a user.home of /home/u gives /home/u/.pppcsdk/pref.properties on a Unix-like
        // system.
        JavaPersistence(
            arrayOf(
                System.getProperty("user.home"), ".pppcsdk", "pref.properties"
            ).joinToString(File.separator)
        )
    }
}

/**
 * Key-value store of simple values.
 */
interface Persistence {
    /**
     * in both implementations, getters return defValue when the key is absent.
     */
    fun getString(key: String, defValue: String?): String?
    fun getInt(key: String, defValue: Int): Int
    fun getLong(key: String, defValue: Long): Long
    fun getFloat(key: String, defValue: Float): Float
    fun getDouble(key: String, defValue: Double): Double
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun putString(key: String, value: String?)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun putFloat(key: String, value: Float)
    fun putDouble(key: String, value: Double)
    fun putBoolean(key: String, value: Boolean)
    fun remove(key: String)
    fun getAll(): Map<String, Any?>
    /**
     * these allow store["k"] and store["k"] = v syntax; setting null removes the key in both
     * implementations.
     */
    operator fun get(key: String): Any?
    operator fun set(key: String, value: Any?)
}
