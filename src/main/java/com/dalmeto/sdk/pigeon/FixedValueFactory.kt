/*
 * A TypeFactory whose create always returns the constructor value.
 */
package com.dalmeto.sdk.pigeon

class FixedValueFactory<T>(private val value: T) : TypeFactory<T> {
    override fun create(): T {
        return value
    }
}
