/*
 * Helpers for building the OkHttp client and for reading annotations on the Retrofit interface
 * method behind a request. Each annotation lookup checks the method first, then its declaring
 * interface, and yields null instead of throwing.
 */
package com.dalmeto.sdk.pigeon.internal

import java.lang.reflect.Method
import java.security.KeyStore
import java.security.SecureRandom

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.Invocation

internal fun OkHttpClient.Builder.enableHttps(): OkHttpClient.Builder {
	// 使用系统默认的证书校验
	val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
	// A null KeyStore makes the factory use the platform's default trusted certificates.
	trustManagerFactory.init(null as KeyStore?)
	// first() throws if the factory offers no X509 trust manager.
	val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()

	val sslContext = SSLContext.getInstance("SSL")
	sslContext.init(null, arrayOf(trustManager), SecureRandom())

	// The same trust manager is passed along with the socket factory so OkHttp can verify
	// certificate chains with it.
	sslSocketFactory(sslContext.socketFactory, trustManager)

	return this
}

internal inline fun <reified T : Annotation> Method.annotation() = try {
	getAnnotation(T::class.java) ?: declaringClass?.getAnnotation(T::class.java)
} catch (e: Exception) {
	null
}


internal inline fun <reified T : Annotation> Request.annotation() = try {
	// Retrofit tags each request it builds with an Invocation; a request without that tag gives
	// null here.
	with(tag(Invocation::class.java)?.method()) {
		this?.getAnnotation(T::class.java)
				?: this?.declaringClass?.getAnnotation(T::class.java)
	}
} catch (e: Exception) {
	null
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun Request.invokeMethod() = tag(Invocation::class.java)?.method()

internal inline fun <reified T : Annotation> Request.hasAnnotation() = try {
	with(tag(Invocation::class.java)?.method()) {
		this?.getAnnotation(T::class.java)
				?: this?.declaringClass?.getAnnotation(T::class.java)
	}
} catch (e: Exception) {
	null
} != null


/**
 * A null receiver gives false.
 */
internal inline fun <reified T : Annotation> Method?.hasAnnotation() = try {
	this?.getAnnotation(T::class.java)
			?: this?.declaringClass?.getAnnotation(T::class.java)
} catch (e: Exception) {
	null
} != null
