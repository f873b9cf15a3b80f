/*
 * Builds the OkHttp client for a PigeonClient with a 15-second connect timeout and three
 * application interceptors.
 */
package com.dalmeto.sdk.pigeon.factories

import com.dalmeto.sdk.pigeon.HttpClientFactory
import com.dalmeto.sdk.pigeon.PigeonClient
import com.dalmeto.sdk.pigeon.interceptors.ExceptionInterceptor
import com.dalmeto.sdk.pigeon.interceptors.HttpLogInterceptor
import com.dalmeto.sdk.pigeon.interceptors.PigeonErrorHandle
import com.dalmeto.sdk.pigeon.interceptors.PigeonRequestInterceptor
import com.dalmeto.sdk.pigeon.internal.enableHttps

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

open class PigeonHttpClientFactory : HttpClientFactory {
  override fun create(client: PigeonClient): OkHttpClient =
    OkHttpClient.Builder()
      .addInterceptor(HttpLogInterceptor())

      .addInterceptor(ExceptionInterceptor(::PigeonErrorHandle))

      .addInterceptor(PigeonRequestInterceptor(client))

      .enableHttps()

      .connectTimeout(15, TimeUnit.SECONDS)
      .build()
}
