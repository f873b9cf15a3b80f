/*
 * Builds the default error JSON for ExceptionInterceptor. Its ret is -12 and its msg is a reason
 * for the user. Its data holds the HTTP code, protocol, message and body text when a response
 * exists, and is null otherwise.
 */
@file:JvmName("ExceptionInterceptorKt")

package com.dalmeto.sdk.pigeon.interceptors

import com.dalmeto.sdk.pigeon.R
import com.dalmeto.sdk.util.context
import com.dalmeto.sdk.util.gson.json
import com.dalmeto.sdk.util.i18n.localize
import com.dalmeto.sdk.util.lowercase
import com.dalmeto.sdk.util.persis.isAndroid
import com.dalmeto.sdk.util.readUtf8
import com.dalmeto.sdk.util.rootCause

import java.net.SocketTimeoutException

import okhttp3.Response

private fun Throwable.toResponseInfo(): String {
  // Off Android, no localized string is looked up, and the root cause's toString is returned.
  return if (isAndroid()) 
    when (this) {
      is SocketTimeoutException ->
        l10n(R.string.pppc_pigeon_network_timeout)
      else -> if (message?.lowercase()?.contains(Regex("time\\s*out")) == true) 
        l10n(R.string.pppc_pigeon_network_timeout)
      else 
        rootCause().toString()
    }
  else 
    rootCause().toString()
}

private fun l10n(id: Int) = context.localize().getString(id)

fun PigeonErrorHandle(t: Throwable, response: Response?): String {
  return mapOf(
    "ret" to -12,
    "msg" to t.toResponseInfo(),
    "data" to response?.let {
      mapOf(
        "http_code" to it.code,
        "protocol" to it.protocol,
        "message" to it.message,
        "response" to it.body?.readUtf8(),
      )
    }
  ).json
}
