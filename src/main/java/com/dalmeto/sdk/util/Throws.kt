/*
 * Throwable helpers that find the innermost cause and give stack-trace text.
 */
@file:JvmName("Throws")

package com.dalmeto.sdk.util

fun Throwable.rootCause(): Throwable {
    var t = this
    while (t.cause != null) {
        t = t.cause!!
    }
    return t
}

fun Throwable.stackTraceString(): String {
    return stackTraceToString()
}
