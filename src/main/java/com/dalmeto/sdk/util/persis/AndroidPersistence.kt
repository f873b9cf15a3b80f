/*
 * Stores simple values in a private SharedPreferences file named by the caller. Every typed put
 * funnels into put, which picks the editor method from the runtime type, removes the key for null
 * and commits. Reads go straight to the preferences with the caller's default. Doubles, which
 * SharedPreferences does not support, are kept as strings.
 */
package com.dalmeto.sdk.util.persis

import android.content.Context
import android.content.SharedPreferences

class AndroidPersistence(
    val context: Context,
    val name: String,
) : Persistence {

    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * set passes any value here, so a value of another type, such as a List, throws
     * UnsupportedOperationException before anything is written.
     */
    private fun put(key: String, value: Any?) {
        val editor = sp.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            // doubles are kept as strings and parsed back by getDouble
            is Double -> editor.putString(key, value.toString())
            null -> editor.remove(key)
            else -> throw UnsupportedOperationException("unsupported put value with type: ${value.javaClass}")
        }
        // commit writes synchronously before returning, so a read right after sees the value; its
        // boolean result is ignored.
        editor.commit()
    }

    /**
     * typed getters expect the key to hold that type; SharedPreferences throws ClassCastException
     * when, for example, an Int was stored under a key read with getString.
     */
    override fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    override fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long = sp.getLong(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float = sp.getFloat(key, defValue)

    /**
     * a stored string that does not parse, such as "abc", gives defValue; reading a double key
     * with getString returns its text.
     */
    override fun getDouble(key: String, defValue: Double): Double =
        sp.getString(key, null)?.toDoubleOrNull() ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    override fun putString(key: String, value: String?): Unit = put(key, value)

    override fun putInt(key: String, value: Int): Unit = put(key, value)

    override fun putLong(key: String, value: Long): Unit = put(key, value)

    override fun putFloat(key: String, value: Float): Unit = put(key, value)

    override fun putDouble(key: String, value: Double): Unit = put(key, value)

    override fun putBoolean(key: String, value: Boolean): Unit = put(key, value)

    override fun remove(key: String) = put(key, null)

    override fun getAll(): Map<String, Any?> = sp.all

    /**
     * copies the whole map for one lookup; a double comes back in its String form.
     */
    override fun get(key: String): Any? = sp.all[key]

    override fun set(key: String, value: Any?) = put(key, value)
}
