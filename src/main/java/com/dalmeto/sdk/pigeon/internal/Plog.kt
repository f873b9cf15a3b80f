/*
 * Logging wrapper that adds a fixed suffix to the SDK's log tag and skips null messages and
 * throwables; e logs the whole stack trace as text.
 */
package com.dalmeto.sdk.pigeon.internal

import com.dalmeto.sdk.log.Log

internal object Plog {
	private val TAG get() = "${Log.TAG}-PEGION"

	fun d(any: Any?) = any?.let { Log.d(TAG, it.toString()) }

	fun i(any: Any?) = any?.let { Log.i(TAG, it.toString()) }

	fun w(throwable: Throwable?) = throwable?.let { Log.w(TAG, it) }

	@OptIn(ExperimentalStdlibApi::class)
	fun e(throwable: Throwable?) = throwable?.let { Log.e(TAG, it.stackTraceToString()) }
}
