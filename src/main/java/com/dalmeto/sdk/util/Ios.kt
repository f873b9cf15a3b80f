/*
 * Closes a Closeable if it is non-null and discards any exception from close.
 */
@file:JvmName("Ios")

package com.dalmeto.sdk.util

import java.io.Closeable

internal inline fun Closeable?.closeQuiet() = this?.run { try {
	close()
} catch (e: Exception) {
	// 忽略关闭时的异常
} }
