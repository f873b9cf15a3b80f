/*
 * Helpers that turn values into TypeFactory instances, plus typed readers for the code, info and
 * request_id entries of JSON result maps, using convert with Gson type tokens.
 */
package com.dalmeto.sdk.pigeon

import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.util.gson.convert

/**
 * An existing factory is returned through an unchecked cast; any other value, including null, is
 * wrapped in FixedValueFactory.
 */
inline fun <reified T> T.toTypeFactory(): TypeFactory<T> {
    return if (this is TypeFactory<*>) this as TypeFactory<T> else FixedValueFactory(this)
}

/**
 * Same logic without reified, so generic callers such as addHeader can use it.
 */
fun <T> T.toTypeFactory2(): TypeFactory<T> {
    return if (this is TypeFactory<*>) this as TypeFactory<T> else FixedValueFactory(this)
}

inline fun <reified T> typeFactory(crossinline block: () -> T): TypeFactory<T> {
    return object : TypeFactory<T> {
        override fun create(): T {
            return block()
        }
    }
}

/**
 * A missing "code" key passes null to convert.
 */
val Map<String, Any?>.code: Int?
    inline get() = get("code").convert(object : TypeToken<Int?>() {}.type)

val Map<String, Any?>.info: String?
    inline get() = get("info").convert(object : TypeToken<String?>() {}.type)

val Map<String, Any?>.request_id: String?
    inline get() = get("request_id").convert(object : TypeToken<String?>() {}.type)
