/*
 * Logs each exchange through Plog.i after the response arrives, so the request line, headers and
 * body print together with the response's status, headers and body.
 */
package com.dalmeto.sdk.pigeon.interceptors

import com.dalmeto.sdk.log.Log
import com.dalmeto.sdk.log.LogUtil
import com.dalmeto.sdk.pigeon.internal.Plog
import com.dalmeto.sdk.util.readUtf8

import okhttp3.Interceptor
import okhttp3.Response

class HttpLogInterceptor(
  private val level: Int = Log.DEBUG,
): Interceptor {
  private fun Any?.println() = Plog.i("$this")

  override fun intercept(chain: Interceptor.Chain): Response {
    val response = chain.proceed(chain.request())

    return response.apply {
      // Below the configured level, nothing is read or printed and the response is returned as it
      // is.
      if (!LogUtil.shouldPrintLog(level)) 
        return response
      
      request.also {
        "${it.method}  ${it.url}".println()
        "${it.headers}".println()
        it.body?.readUtf8()?.println()
      }
      "${response.code}  ${response.message}".println()
      "${response.headers}".println()
      body?.readUtf8()?.println()
    }
  }
}
