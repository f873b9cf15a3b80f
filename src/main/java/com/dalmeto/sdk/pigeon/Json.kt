/*
 * Reads typed values from nested JSON-like maps by path and builds insertion-ordered maps for
 * serialization. A path string is split into key and index segments, walked one level at a time
 * with each level converted to a map or list, and the final value converted to the requested type.
 */
package com.dalmeto.sdk.pigeon

import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.util.gson.convert
import com.dalmeto.sdk.util.gson.json

/*
* Returns null when the map is null or the key path does not lead to a value.
* */
fun Map<String, *>?.string(key: String): String? = path<String>(key)

fun Map<String, *>?.int_(key: String): Int? = path<Int>(key)

fun Map<String, *>?.long_(key: String): Long? = path<Long>(key)

fun Map<String, *>?.float_(key: String): Float? = path<Float>(key)

fun Map<String, *>?.double_(key: String): Double? = path<Double>(key)

fun Map<String, *>?.integer(key: String): Int? = int_(key)


fun Map<String, *>?.bool(key: String): Boolean? = path<Boolean>(key)

fun Any?.evaluatePath(vararg paths: Any): Any? {
    // String segments are map keys, everything else is a list index
    val pathValues = paths.map { if (it is String) it else it.toString().toInt() }
    var value = this
    for (path in pathValues) {
        // A null at any level stops the walk and yields null.
        if (value == null) return null

        value = when (path) {
            is String -> (value.convert<Map<String, *>>(object : TypeToken<Map<String, *>>() {}.type) as Map<String, *>?)?.get(path)
            is Int -> (value.convert<List<Any>>(object : TypeToken<List<Any>>() {}.type) as List<*>?)?.get(path)
            else -> null
        }
    }
    return value
}

inline fun <reified T> Map<String, *>?.path(keys: String): T? {
    return this?.evaluatePath(*splitPath(keys).toTypedArray())
        ?.let { it.convert<T>(object : TypeToken<T>() {}.type) as T? }
}

private val regex = "[.\\[\\]]".toRegex()

/**
 * Splits on dots and brackets, drops empty pieces and turns numeric pieces into Ints: "a.b[0].c"
 * gives a, b, 0, c, so a map key made only of digits is read as a list index.
 */
fun splitPath(path: String): List<Any> {
    return path.split(regex).filter { it.isNotEmpty() }.map {
        val index = runCatching { it.toInt() }.getOrNull()
        return@map index ?: it
    }
}


fun jsonOf(vararg pairs: Pair<String, *>): Map<String, *> {
    // A linked map keeps argument order; a repeated key takes its last value.
    return linkedMapOf<String, Any?>().also {
        pairs.forEach { (k, v) ->
            it[k] = v
        }
    }
}

fun jsonStringOf(vararg pairs: Pair<String, *>): String? {
    return jsonOf(*pairs).let { it.json }
}

fun <T> jsonArrayOf(vararg values: T): List<T> {
    return values.toList()
}
