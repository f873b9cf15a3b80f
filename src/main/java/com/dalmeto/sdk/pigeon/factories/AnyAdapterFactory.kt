/*
 * Lets a Retrofit service method return its decoded body directly: it accepts any return type,
 * runs the call synchronously on the calling thread and returns the body.
 */
package com.dalmeto.sdk.pigeon.factories

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class AnyAdapterFactory : CallAdapter.Factory() {
  
  override fun get(
    returnType: Type,
    annotations: Array<Annotation>,
    retrofit: Retrofit
  ): CallAdapter<Any, Any> = 
    object : CallAdapter<Any, Any> {
      override fun responseType() = returnType
  
      // execute() blocks until the reply arrives, and body() is null when the response is not
      // successful.
      override fun adapt(call: Call<Any>): Any? = 
        call.execute().body()
    }
  
  companion object {
    @JvmStatic
    fun create(): CallAdapter.Factory = AnyAdapterFactory()
  }
}
