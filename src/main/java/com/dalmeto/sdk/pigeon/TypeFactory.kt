/*
 * Supplies a value on demand; each create() call may compute it again.
 */
package com.dalmeto.sdk.pigeon

fun interface TypeFactory<out T: Any?> {

    fun create(): T
}
