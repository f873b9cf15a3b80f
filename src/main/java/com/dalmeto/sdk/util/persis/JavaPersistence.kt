/*
 * Stores simple values in a Java Properties file at the given path, so the same Persistence
 * contract works outside Android. The init block loads the file once into memory. Reads come from
 * that in-memory copy and convert the stored text to the requested type. Each put or remove
 * updates the copy and then rewrites the whole file. Loading runs inside tryGet, and saving logs
 * its exceptions, so the in-memory copy stays updated even when the write fails.
 */
package com.dalmeto.sdk.util.persis

import com.dalmeto.sdk.util.tryGet
import com.dalmeto.sdk.util.internal.UtilLog
import java.io.File
import java.io.OutputStreamWriter
import java.util.Properties
import kotlin.reflect.KClass

class JavaPersistence(private val pathname: String) : Persistence {

    companion object {
        /**
         * put accepts only these types, checked against the value's runtime class.
         */
        private val supportedTypes = arrayOf(
            Int::class, Long::class, Boolean::class, String::class, Float::class, Double::class
        )
    }

    private val properties = Properties()

    /**
     * creates missing parent directories before reading; opening a reader on a file that does not
     * exist yet throws, which this block leaves to tryGet, and the store then starts empty.
     */
    init {
        tryGet {
            File(pathname).apply {
                if (!exists()) {
                    parentFile?.mkdirs()
                }
            }.also { file -> file.reader(Charsets.UTF_8).use { properties.load(it) } }
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
    private fun <T> get(key: String, clazz: KClass<*>): T? {
        // a missing key yields null so that callers fall back to their default
        val raw = properties[key] ?: return null
        // every value is read through its text, so "12" read as Int gives 12 while "x" gives null,
        // which the typed getters turn into defValue; a Boolean is true only for a
        // case-insensitive "true", so a bad boolean gives false rather than defValue.
        return raw.toString().let {
            when (clazz) {
                Int::class -> it.toIntOrNull()
                Long::class -> it.toLongOrNull()
                Boolean::class -> it.toBoolean()
                String::class -> it
                Float::class -> it.toFloatOrNull()
                Double::class -> it.toDoubleOrNull()
                else -> raw
            }
        } as T?
    }

    private fun put(key: String, value: Any?) {
        if (value == null) {
            properties.remove(key)
        } else {
            if (value::class !in supportedTypes) throw UnsupportedOperationException("unsupported put value with type: ${value.javaClass}")
            // values are stored as text, so a Long 5 written here reads back through getInt as 5.
            properties[key] = value.toString()
        }
        var writer: OutputStreamWriter? = null
        try {
            writer = File(pathname).writer(Charsets.UTF_8)
            // the key becomes the header comment of the saved file, and each call rewrites every
            // property, not only the changed one.
            properties.store(writer, key)
        } catch (e: Exception) {
            UtilLog.w(e)
        } finally {
            // close runs even after a failed store, so the file handle is released.
            writer?.close()
        }
    }

    override fun getString(key: String, defValue: String?): String? = get<String>(key, String::class) ?: defValue

    override fun getInt(key: String, defValue: Int): Int = get<Int>(key, Int::class) ?: defValue

    override fun getLong(key: String, defValue: Long): Long = get<Long>(key, Long::class) ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = get<Float>(key, Float::class) ?: defValue

    override fun getDouble(key: String, defValue: Double): Double = get<Double>(key, Double::class) ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean = get<Boolean>(key, Boolean::class) ?: defValue

    override fun putString(key: String, value: String?): Unit = put(key, value)

    override fun putInt(key: String, value: Int): Unit = put(key, value)

    override fun putLong(key: String, value: Long): Unit = put(key, value)

    override fun putFloat(key: String, value: Float): Unit = put(key, value)

    override fun putDouble(key: String, value: Double): Unit = put(key, value)

    override fun putBoolean(key: String, value: Boolean): Unit = put(key, value)

    override fun remove(key: String) = put(key, null)

    override fun getAll(): Map<String, Any?> = buildMap {
        properties.forEach { (k, v) ->
            put("$k", v)
        }
    }

    /**
     * returns the raw stored String, unlike the typed getters.
     */
    override fun get(key: String): Any? = properties[key]

    override fun set(key: String, value: Any?) = put(key, value)
}
