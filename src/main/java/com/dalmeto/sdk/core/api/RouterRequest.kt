/*
 * Carries a routed call as an api name plus its arguments in two forms, JSON text and a key-value
 * map, and decodes that text into typed objects. The Builder fills whichever form is missing:
 * params are serialized with fastjson when no JSON is given, and JSON is parsed into params when
 * no params are given. The parametersOf methods decode with fastjson, while the parametersOfGson
 * methods go through the convert extension.
 */
package com.dalmeto.sdk.core.api

import com.alibaba.fastjson.JSON
import com.google.gson.internal.UnsafeAllocator
import com.dalmeto.sdk.util.gson.convert
import java.lang.reflect.Type

/**
 * ## 路由请求参数。
 */
class RouterRequest(
    val api: String,
    val json: String,
    val params: Map<String, Any>
) {
    /**
     * json is not copied, so build() serializes the copied params into fresh JSON text.
     */
    fun newBuilder(): Builder = Builder().api(api).params(params.toMap())

    /**
     * 参数转换为特定的类型。
     */
    fun <T> parametersOf(type: Type): T = JSON.parseObject(json, type)

    /**
     * 参数转换为特定的类型。
     */
    fun <T> parametersOf(clazz: Class<T>): T = JSON.parseObject(json, clazz) ?: newInstance(clazz)

    /**
     * 参数转换为特定的类型。
     */
    fun <T> parametersOfGson(type: Type): T = json.convert<T>(type) as T

    /**
     * 参数转换为特定的类型。
     */
    fun <T> parametersOfGson(clazz: Class<T>): T = json.convert<T>(clazz as Type) ?: newInstance(clazz)

    open class Builder {
        internal var api: String? = null
        internal var json: String? = null
        internal var params: MutableMap<String, Any> = mutableMapOf()

        open fun api(api: String) = apply { this.api = api }

        open fun json(json: String) = apply { this.json = json }

        // putAll merges rather than replaces, and on a duplicate key the later value wins.
        open fun params(params: Map<String, Any>) = apply { this.params.putAll(params) }

        open fun params(key: String, value: Any) = apply { params[key] = value }

        open fun build(): RouterRequest {
            json = json ?: JSON.toJSONString(params)
            // Without explicit params, fall back to the keys of the JSON body.
            params = params.takeIf { it.isNotEmpty() } ?: try {
                JSON.parseObject(json)
            } catch (e: Exception) {
                mutableMapOf()
            }
            val api = checkNotNull(api) {
                "api == null"
            }
            val json = checkNotNull(json)
            return RouterRequest(api, json, params)
        }
    }

    companion object {
        private val unsafeAllocator: UnsafeAllocator = UnsafeAllocator.create()
        private fun <T> newInstance(type: Class<T>): T = unsafeAllocator.newInstance(type)

        @JvmStatic
        fun api(api: String): RouterRequest = Builder().api(api).build()

        @JvmStatic
        fun create(api: String, params: Map<String, Any>): RouterRequest = Builder().api(api).params(params).build()

        @JvmStatic
        fun create(api: String, json: String): RouterRequest = Builder().api(api).json(json).build()
    }
}
