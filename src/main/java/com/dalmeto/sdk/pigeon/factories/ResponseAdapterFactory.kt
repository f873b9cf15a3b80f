/*
 * Adapts Retrofit service methods declared to return ResponseBody, so that they execute
 * synchronously and return the raw body; every other return type is declined.
 */
package com.dalmeto.sdk.pigeon.factories

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class ResponseAdapterFactory : CallAdapter.Factory() {
  
  override fun get(
    returnType: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): CallAdapter<ResponseBody, ResponseBody>? = when (returnType) {
    // Only an exact ResponseBody class matches; for anything else, null lets Retrofit try the next
    // registered factory.
    ResponseBody::class.java ->
      object : CallAdapter<ResponseBody, ResponseBody> {
        override fun responseType() = ResponseBody::class.java
        
        override fun adapt(call: Call<ResponseBody>) =
          call.execute().body()
      }
    
    else -> null
  }
  
  companion object {
    @JvmStatic
    fun create(): CallAdapter.Factory = ResponseAdapterFactory()
  }
}
