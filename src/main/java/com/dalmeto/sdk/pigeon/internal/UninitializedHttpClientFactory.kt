/*
 * Supplies an OkHttp client for use before initialization: calls pass through HttpLogInterceptor,
 * then an interceptor answers them locally with a fixed JSON error body.
 */
package com.dalmeto.sdk.pigeon.internal

import com.dalmeto.sdk.pigeon.HttpClientFactory
import com.dalmeto.sdk.pigeon.PigeonClient
import com.dalmeto.sdk.pigeon.interceptors.HttpLogInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class UninitializedHttpClientFactory : HttpClientFactory {
	override fun create(client: PigeonClient): OkHttpClient = OkHttpClient.Builder()
			.addInterceptor(HttpLogInterceptor())
			.addInterceptor(Interceptor {
				// This interceptor never calls proceed, so nothing reaches the network; code 200
				// means callers get a normal response and read the error from ret.
				Response.Builder()
						.request(it.request())
						.body("{\"ret\":-14,\"msg\":\"初始化未调用\"}".toResponseBody("text/json".toMediaType()))
						.protocol(Protocol.HTTP_1_1)
						.message("")
						.code(200)
						.build()
			})
			.enableHttps()
			.connectTimeout(15, TimeUnit.SECONDS)
			.build()
}
