/*
 * Builds Retrofit services and JSON post/get calls from the settings held in a Builder. build()
 * hands the Builder itself to PigeonClient, not a copy. httpClient() and retrofit() read the
 * builder's factories at each call and pass this client along. As a result, setter calls made on
 * that builder later change what those methods use, but not the Retrofit that post and get have
 * already built. post and get resolve the address, drop null parameters and call the Api service.
 */
package com.dalmeto.sdk.pigeon

import com.dalmeto.sdk.pigeon.factories.DefaultRetrofitFactory
import com.dalmeto.sdk.pigeon.factories.PigeonHttpClientFactory
import com.dalmeto.sdk.pigeon.internal.Api
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class PigeonClient(val builder: Builder) {

    // Retrofit used by post/get; relative addresses are resolved against its base url, the
    // builder's (a placeholder when none is set, for absolute addresses alone)
    private val api: Retrofit by lazy { retrofit(builder.baseUrl ?: "https://localhost/") }

    /**
     * Returns a copy whose parameter and header maps are separate, so additions to it leave this
     * client's builder unchanged; factories and other values are shared by reference.
     */
    @Throws(CloneNotSupportedException::class)
    fun newBuilder(): Builder {
        return builder.clone()
    }

    fun httpClient(): OkHttpClient {
        return builder.okHttpClientFactory.create(this)
    }

    fun retrofit(baseUrl: String): Retrofit {
        return builder.retrofitFactory.create(baseUrl, this)
    }

    inline fun <reified T> create(baseUrl: String): T {
        return retrofit(baseUrl).create(T::class.java)
    }

    /**
     * Goes through create(Class), so it throws IllegalArgumentException when setBaseUrl never
     * received a non-null value.
     */
    inline fun <reified T> create(): T {
        return create<T>(T::class.java)
    }

    fun <T> create(baseUrl: String, clazz: Class<T>): T {
        return retrofit(baseUrl = baseUrl).create(clazz)
    }

    /**
     * Asks the factory for a Retrofit on every call; nothing is cached here, unlike the lazy api
     * used by post and get.
     */
    fun <T> create(clazz: Class<T>): T {
        return retrofit(builder.baseUrl ?: throw IllegalArgumentException("BffClient.Builder#setBaseUrl(String) no invocation")).create(clazz)
    }

    /**
     * 只要你的接口是post请求，且返回值是Json格式的话，那么就可以使用这个方法。
     * @param urlOrApi 接口地址，可以是相对地址，也可以是绝对地址。
     * @param params 接口的请求参数
     * @return Json结构参数
     */
    suspend fun post(urlOrApi: String, params: Map<String, Any?> = emptyMap()): Map<String, Any?> {
        // This is only a prefix test, so "https" addresses and any name starting with "http" are
        // used unchanged. Other addresses are appended to the base url, which ends with "/".
        val url = if (!urlOrApi.startsWith("http")) {
            "${api.baseUrl()}$urlOrApi"
        } else {
            urlOrApi
        }

        // Null values are dropped and the rest are sent as toString() text: mapOf("page" to 2, "q"
        // to null) sends only page="2". A new Api proxy is made from the one cached Retrofit on
        // each call.
        return api.create(Api::class.java).post(url, params.filterValues { it != null }.mapValues { it.value.toString() })
    }

    /**
     * 只要你的接口是get请求，且返回值是Json格式的话，那么就可以使用这个方法。
     * @param urlOrApi 接口地址，可以是相对地址，也可以是绝对地址。
     * @param params 接口的请求参数
     * @return Json结构参数
     */
    suspend fun get(urlOrApi: String, params: Map<String, Any?> = emptyMap()): Map<String, Any?> {
        val url = if (!urlOrApi.startsWith("http")) {
            "${api.baseUrl()}$urlOrApi"
        } else {
            urlOrApi
        }

        return api.create(Api::class.java).get(url, params.filterValues { it != null }.mapValues { it.value.toString() })
    }

    class Builder: Cloneable {
        var okHttpClientFactory: HttpClientFactory = PigeonHttpClientFactory()
            private set
        var retrofitFactory: RetrofitFactory = DefaultRetrofitFactory()
            private set

        var baseUrl: String? = null
            private set
        /**
         * Global parameters are kept as factories so a value is produced when create() is called;
         * typeFactoryMap returns a snapshot copy, not the live map.
         */
        private var _params = mutableMapOf<String, TypeFactory<Any?>>()
            val typeFactoryMap: Map<String, TypeFactory<Any?>>
                get() = _params.toMap()
        /**
         * Kept like _params; being internal, code elsewhere in this module can change it directly.
         */
        internal var _headers = mutableMapOf<String, TypeFactory<Any?>>()
            val headers: Map<String, TypeFactory<Any?>>
                get() = _headers.toMap()

        var clientId: String? = null
            private set
        var clientKey: String? = null
            private set
        var signType: String? = null
            private set
        var lang: TypeFactory<String>? = null
            private set

        var complianceParams = false
            private set

        fun setOkHttpClientFactory(okHttpClientFactory: HttpClientFactory): Builder {
            this.okHttpClientFactory = okHttpClientFactory
            return this
        }

        fun setRetrofitFactory(retrofitFactory: RetrofitFactory): Builder {
            this.retrofitFactory = retrofitFactory
            return this
        }

        fun setBaseUrl(baseUrl: String?): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun setClientKey(clientKey: String?): Builder {
            this.clientKey = clientKey
            return this
        }

        fun setClientId(clientId: String?): Builder {
            this.clientId = clientId
            return this
        }

        fun setSignType(signType: String?): Builder {
            this.signType = signType
            return this
        }

        /**
         * A null argument clears the language; a string is wrapped by toTypeFactory into a
         * FixedValueFactory.
         */
        fun setLang(lang: String?): Builder {
            this.lang = lang?.toTypeFactory()
            return this
        }

        fun setLang(lang: TypeFactory<String>?): Builder {
            this.lang = lang
            return this
        }

        /**
         * 设置全局参数：参数名 - 占位类型
         */
        fun <T: Any?> addRequestParameter(name: String, factory: TypeFactory<T>): Builder {
            _params[name] = factory
            return this
        }

        /**
         * Wraps the value in FixedValueFactory and stores it like any other factory.
         */
        fun <T: Any?> addRequestParameter(name: String, value: T): Builder {
            return addRequestParameter(name, FixedValueFactory(value))
        }

        fun addRequestParameter(parameters: Map<String, TypeFactory<Any?>>): Builder {
            _params.putAll(parameters)
            return this
        }

        /**
         * Calls the stored factory on every lookup and returns null when no parameter has that
         * name.
         */
        fun getRequestParameter(name: String): Any? {
            return _params[name]?.create()
        }

        /**
         * toTypeFactory2 stores a value that is already a TypeFactory as is, rather than wrapping
         * it.
         */
        fun <T: Any?> addHeader(name: String, value: T): Builder {
            _headers[name] = value.toTypeFactory2()
            return this
        }

        fun addHeader(headers: Map<String, TypeFactory<Any?>>): Builder {
            _headers.putAll(headers)
            return this
        }

        fun getHeader(name: String): Any? {
            return _headers[name]?.create()
        }

        fun enableComplianceParams(enable: Boolean): Builder {
            this.complianceParams = enable
            return this
        }

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Builder {
            return (super.clone() as Builder).apply {
                // super.clone() copies fields shallowly, so both maps are replaced with fresh
                // copies; without this the clone and the original would share and change the same
                // maps.
                this._params = this@Builder._params.toMutableMap()
                this._headers = _headers.toMutableMap()
            }
        }

        /**
         * The client keeps this Builder object; use newBuilder() to make a variant without
         * affecting it.
         */
        fun build(): PigeonClient {
            return PigeonClient(this)
        }
    }
}
