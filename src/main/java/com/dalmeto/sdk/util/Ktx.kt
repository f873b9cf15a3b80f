/*
 * tryGet runs a block and returns null on any Throwable; untilNotNull wraps an initializer in
 * UntilNotNullImpl.
 */
@file:JvmName("Ktx")

package com.dalmeto.sdk.util

import com.dalmeto.sdk.util.internal.UntilNotNull
import com.dalmeto.sdk.util.internal.UntilNotNullImpl

inline fun <T> tryGet(block: () -> T) = try {
	block()
} catch (e: Throwable) {
	null
}

/**
 * 返回一个由initialize提供值的UntilNotNull
 */
inline fun <T> untilNotNull(noinline initialize: (() -> T)): UntilNotNull<T> = UntilNotNullImpl(initialize)
