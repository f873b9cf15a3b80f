package com.dalmeto.sdk.util.internal

import kotlin.reflect.KProperty

/**
 * Like lazy, but the initializer runs again on each read until it gives a non-null value.
 */
interface UntilNotNull<T> {
    val value: T

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value
}

class UntilNotNullImpl<T>(private val initialize: () -> T) : UntilNotNull<T> {
    @Volatile
    private var cached: T? = null

    override val value: T
        get() = cached ?: synchronized(this) { cached ?: initialize().also { cached = it } }
}
