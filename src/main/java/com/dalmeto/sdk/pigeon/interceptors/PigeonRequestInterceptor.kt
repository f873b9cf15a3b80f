/*
 * Adds signed common parameters to every outgoing OkHttp request. Parameter factories are merged
 * in order: built-ins, then device fields if the client builder enables them, then the builder's
 * own factories, then timestamp, client id and signature. Later entries override earlier keys. GET
 * requests get the values as query parameters. POST requests are rebuilt as a form body holding
 * the parameters plus the fields of the existing body.
 */
package com.dalmeto.sdk.pigeon.interceptors

import android.os.Build

import com.dalmeto.sdk.pigeon.Digest
import com.dalmeto.sdk.pigeon.FixedValueFactory
import com.dalmeto.sdk.pigeon.PigeonClient
import com.dalmeto.sdk.pigeon.TypeFactory
import com.dalmeto.sdk.util.lowercase
import com.dalmeto.sdk.util.tryGet
import com.dalmeto.sdk.util.persis.XConfig
import com.dalmeto.sdk.util.persis.XPref

import java.util.Locale

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class PigeonRequestInterceptor(val client: PigeonClient) : Interceptor {

    companion object {

        /**
         * Read reflectively and cached by lazy; null if the class or field is absent or the value
         * is not a String.
         */
        private val sdkVersion: String? by lazy {
            try {
                return@lazy Class.forName("com.beltador.gamelib.BuildConfig")
                    .getField("SDK_VERSION")
                    .get(null) as? String
            } catch (e: Exception) {
                return@lazy null
            }
        }

        internal val langMap = mapOf(
            1 to Locale.US.language, // en
            2 to Locale.CHINA.language,
            3 to Locale("zh-CHT").language,
            4 to Locale.KOREA.language, // ko
            5 to Locale.JAPAN.language,
            6 to Locale("vi").language, // vi
        )

        private fun language(): String {
            // When not oversea the result is always "zh"; otherwise a null lookup falls back to
            // the device language if the map contains it, else English, so a device set to "fr"
            // yields "en".
            val language = tryGet { if (!XConfig.oversea) "zh" else langMap[XPref.languageType] }
                ?: Locale.getDefault().language.let {
                    if (langMap.values.contains(it)) it else Locale.ENGLISH.language
                }
            return language
        }

        private val buildInMap = mapOf(
            "sdkversion" to TypeFactory { sdkVersion },
            "sdk_platform" to FixedValueFactory("android"),
            "sdk_channel" to TypeFactory { XConfig["U8_Channel"] },
            "lang" to TypeFactory { language() }
        )

        private val complianceParams = mapOf(
            "sdk_device_id" to TypeFactory { XPref.deviceId },
            "sdk_device_brand" to TypeFactory { Build.BRAND.orEmpty() },
            "sdk_device_model" to TypeFactory { Build.MODEL.orEmpty() },
        )
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val urlBuilder = request.url.newBuilder()
        // Unix time in whole seconds, shared by the parameter and the signature.
        val timestamp = "${System.currentTimeMillis() / 1000}"
        val clientId = "${client.builder.clientId ?: XConfig["U8_APPID"]}"
        val clientKey = "${client.builder.clientKey ?: XConfig["U8_APPKEY"]}"
        // The signature is the lowercase MD5 of key plus timestamp, for example key "k" and
        // timestamp "1700" hash "k1700".
        val sig = with(Digest) { (clientKey + timestamp).md5() }.lowercase()

        val factoryMap = mutableMapOf<String, TypeFactory<*>>()
        factoryMap.putAll(buildInMap)
        // takeIf yields null when the flag is false, so the device fields are only added when
        // enabled.
        factoryMap.takeIf { client.builder.complianceParams }?.putAll(complianceParams)
        factoryMap.putAll(client.builder.typeFactoryMap)
        factoryMap["timestamp"] = FixedValueFactory(timestamp)
        factoryMap["clientid"] = FixedValueFactory(clientId)
        factoryMap["sig"] = FixedValueFactory(sig)
        // Factories whose value comes out null are dropped, so they never reach the URL or body.
        val params = factoryMap.mapValues { tryGet { it.value.create()?.toString() } }
            .filterValues { it != null }.toMutableMap()

        if (request.method == "GET") {
            params.forEach { (key: String, value: String?) -> urlBuilder.addQueryParameter(key, value) }
        }
        val requestBuilder = request.newBuilder().url(urlBuilder.build())
        if (request.method == "POST") {
            request.body?.let {
                val buffer = Buffer()
                it.writeTo(buffer)
                // Parse the url-encoded body by reading it as a query string
                ("http://localhost?" + buffer.readUtf8()).toHttpUrl().apply {
                    // Body fields are put after the generated ones, so a body field overrides a
                    // generated value with the same key.
                    params.putAll(queryParameterNames.associateWith { queryParameter(it) })
                }
            }
            FormBody.Builder().apply {
                // Body keys without a value give null, and those are skipped.
                params.forEach { (key: String, value: String?) -> if (value == null) return@forEach else add(key, value) }
            }.build().let {
                requestBuilder.post(it)
            }
        }
        return chain.proceed(requestBuilder.build())
    }
}
