package com.dalmeto.sdk.pigeon

import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.util.gson.Gsons

inline fun <reified T> T.toTypeFactory(): TypeFactory<T> {
    // An existing factory is returned unwrapped through an unchecked cast. Any other value is
    // wrapped as fixed.
    return if (this is TypeFactory<*>) this as TypeFactory<T> else FixedValueFactory(this)
}

/**
 * Same as toTypeFactory, for callers whose T is not reified.
 */
fun <T> T.toTypeFactory2(): TypeFactory<T> {
    return if (this is TypeFactory<*>) this as TypeFactory<T> else FixedValueFactory(this)
}

inline fun <reified T> typeFactory(block: () -> T): TypeFactory<T> {
    return object : TypeFactory<T> {
        /**
         * The block runs again on every create().
         */
        override fun create(): T {
            return block()
        }
    }
}

val Map<String, Any?>.code: Int?
    inline get() = Gsons.convert(get("code"), object : TypeToken<Int?>() {}.type)

val Map<String, Any?>.info: String?
    inline get() = Gsons.convert(get("info"), object : TypeToken<String?>() {}.type)

val Map<String, Any?>.request_id: String?
    inline get() = Gsons.convert(get("request_id"), object : TypeToken<String?>() {}.type)
