/*
 * Entry point holding a lazily built shared PigeonClient and a default base URL used to create
 * service interfaces; a second lazy client is built with UninitializedHttpClientFactory.
 */
package com.dalmeto.sdk.pigeon

import com.dalmeto.sdk.pigeon.factories.PigeonHttpClientFactory
import com.dalmeto.sdk.pigeon.internal.UninitializedHttpClientFactory

object Pigeon {
    @JvmStatic
    var baseUrl: String? = null

    val UninitializedClient: PigeonClient by lazy {
        PigeonClient.Builder()
            .setBaseUrl("https://localhost/")
            .setOkHttpClientFactory(UninitializedHttpClientFactory())
            .build()
    }

    @JvmStatic
    val client: PigeonClient by lazy {
        PigeonClient.Builder()
            .setBaseUrl("https://localhost/")
            .setOkHttpClientFactory(PigeonHttpClientFactory())
            .build()
    }


    /**
     * Returns a builder derived from the shared client, forcing its lazy construction.
     */
    @JvmStatic
    fun newClientBuilder() = client.newBuilder()

    @JvmStatic
    fun <T : Any> create(c: Class<T>) = create(c, baseUrl)

    /*
    * Uses the shared client; a non-null base URL is tried first.
    * */
    @JvmStatic
    fun <T : Any> create(clazz: Class<T>, baseUrl: String? = Pigeon.baseUrl): T {
        // Because baseUrl defaults to Pigeon.baseUrl at call time, changing that property
        // redirects later create calls that omit it.
        val c = baseUrl?.let { client.create(it, clazz) } ?: client.create(clazz)
        return c
    }

    inline fun <reified T : Any> create(baseUrl: String? = Pigeon.baseUrl) = create(T::class.java, baseUrl)
}
