/*
 * Turns HTTP failures into responses. A successful reply whose body parses as a JSON object passes
 * through untouched. A failing status, a body that does not parse, or an exception from later
 * interceptors or the network is replaced by a 200 response whose JSON body the handler writes.
 */
package com.dalmeto.sdk.pigeon.interceptors

import com.google.gson.JsonParseException
import com.dalmeto.sdk.pigeon.internal.Plog
import com.dalmeto.sdk.util.gson.newBuilder
import com.dalmeto.sdk.util.ok
import com.dalmeto.sdk.util.readUtf8

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ExceptionInterceptor(
  val handler: (Throwable, Response?) -> String = ::PigeonErrorHandle,
): Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    return try {
      val response = chain.proceed(request)
      if (response.ok()) {
        try {
          // The parse only checks that the body is a JSON object; its result is discarded and the
          // original response is returned.
          newBuilder.create().fromJson(response.body?.readUtf8(), Map::class.java)
          response
        } catch (e: JsonParseException) {
          // The parser's own message is dropped, so the handler sees only a generic exception
          // named JsonParseException.
          request.networkError(RuntimeException("JsonParseException"), response)
        } catch (e: Throwable) {
          request.networkError(e, response)
        }
      } else {
        // The handler gets the response's toString, which carries protocol, code, message and URL.
        request.networkError(RuntimeException("$response"), response)
      }
    } catch (t: Throwable) {
      // Reached when proceed throws, for example on a timeout; no response exists, so the default
      // handler writes null for data.
      Plog.e(t)
      request.networkError(t)
    }
  }
  
  // Turns a failure into a successful JSON response built by the handler
  private fun Request.networkError(t: Throwable, response: Response? = null) =
    Response.Builder()
      .request(this)
      .body(handler(t, response).toResponseBody("text/json".toMediaType()))
      .protocol(Protocol.HTTP_1_1)
      .message("")
      .code(200)
      .build()
}
