/*
 * Holds a routed call's result: the request, a ret code, an optional message, the data and any
 * exception. Builder.build turns the data into a mutable map with Gson or fastjson, as the useGson
 * flag says, and lifts the ret and msg keys out of it. After that, data() returns that map.
 * getDataMap and newBuilder reuse the same flag, so a response is read again and rebuilt with the
 * converter it was built with.
 */
package com.dalmeto.sdk.core.api

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.dalmeto.sdk.core.ecxeption.SdkIllegalParameterException
import com.dalmeto.sdk.util.gson.convert
import com.dalmeto.sdk.util.tryGet

/**
 * ## 路由响应结果；
 */
open class RouterResponse(
    private val request: RouterRequest,
    private val ret: Int,
    private val msg: String?,
    private val data: Any?,
    private val exception: Throwable?,
    private val timestamp: Long,
    private val useGson: Boolean
) {
    fun request(): RouterRequest = request
    fun ret(): Int = ret
    fun msg(): String? = msg
    fun data(): Any? = data
    fun exception(): Throwable? = exception
    fun timestamp(): Long = timestamp
    fun useGson(): Boolean = useGson

    open fun newBuilder(): Builder {
        val builder = Builder()
            .request(request)
            .ret(ret)
            .msg(msg)
            .exception(exception)
            .timestamp(timestamp)
        // Passing data back through gson() or data() keeps the converter choice, because each of
        // those setters also overwrites useGson.
        if (useGson) {
            builder.gson(data)
        } else {
            builder.data(data)
        }
        return builder
    }

    /**
     * 获取数据的字典信息。
     */
    fun getDataMap(): Map<String, Any?> {
        // Converts again on each call, so every call returns a new map.
        return toMap(data, useGson)
    }


    open class Builder {
        internal var request: RouterRequest? = null
        internal var ret: Int? = null
        internal var msg: String? = null
        internal var data: Any? = null
        internal var exception: Throwable? = null
        internal var timestamp: Long? = null
        internal var useGson = false

        open fun request(request: RouterRequest) = apply { this.request = request }

        open fun ret(ret: Int) = apply { this.ret = ret }

        open fun msg(msg: String?) = apply { this.msg = msg }

        open fun data(data: Any?) = apply { fastjson(data) }

        open fun fastjson(data: Any?) = apply {
            this.data = data
            this.useGson = false
        }

        open fun gson(data: Any?) = apply {
            this.data = data
            this.useGson = true
        }

        open fun exception(exception: Throwable?) = apply { this.exception = exception }

        open fun timestamp(timestamp: Long) = apply {
            // A negative value throws at once, before build(); zero is accepted.
            if (timestamp < 0L) throw SdkIllegalParameterException("timestamp >= 0 is required")
            this.timestamp = timestamp
        }


        open fun build(): RouterResponse {
            val dataMap = toMap(data, useGson)
            // "ret" and "msg" are always taken out of the data map; explicit values win.
            val dataRet = dataMap.remove("ret")
            // A ret from data is used only if it casts to Int. For example, {"ret":0,"msg":"ok"}
            // with no explicit ret gives ret 0 and msg "ok". If neither source yields a ret,
            // checkNotNull throws IllegalStateException.
            val ret = ret ?: tryGet { dataRet as Int }
            val dataMsg = dataMap.remove("msg")
            // A msg that is not a string is stringified, so a data msg of 1 becomes "1".
            val msg = msg ?: dataMsg?.toString()

            // Without an explicit timestamp, the current time is stored in whole seconds, so 5_999
            // ms becomes 5.
            return RouterResponse(
                request = checkNotNull(request) { "request == null" },
                ret = checkNotNull<Int>(ret) { "ret or data.ret == null" },
                msg = msg,
                data = dataMap,
                exception = exception,
                timestamp = timestamp ?: (System.currentTimeMillis() / 1000),
                useGson = useGson
            )
        }

    }


    companion object {
        private fun toMap(value: Any?, gson: Boolean): MutableMap<String, Any?> {
            if (value == null) return mutableMapOf()
            return when {
                gson -> value.convert<MutableMap<String, Any?>>(object : TypeToken<MutableMap<String, Any?>>() {}.type) ?: mutableMapOf()
                // A String is taken as JSON text. Any other object is serialized by fastjson and
                // parsed back, which turns its properties into map entries.
                value is String -> JSON.parseObject(value)
                else -> JSON.parseObject(JSON.toJSONString(value))
            }
        }

        @JvmStatic
        fun data(request: RouterRequest, data: Any?): RouterResponse {
            return Builder()
                .request(request)
                .data(data)
                .build()
        }

        @JvmStatic
        fun gson(request: RouterRequest, data: Any?): RouterResponse {
            return Builder()
                .request(request)
                .gson(data)
                .build()
        }

        @JvmStatic
        @JvmOverloads
        fun create(request: RouterRequest, ret: Int, msg: String? = null): RouterResponse {
            return Builder()
                .request(request)
                .ret(ret)
                .msg(msg)
                .build()
        }
    }
}
