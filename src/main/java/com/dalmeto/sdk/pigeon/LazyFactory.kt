/*
 * Runs the initializer on first create and returns that value thereafter.
 */
package com.dalmeto.sdk.pigeon

class LazyFactory<T>(initializer: () -> T) : TypeFactory<T> {
    private val value: T by lazy(initializer = initializer)
    @Synchronized
    override fun create(): T = value
}
