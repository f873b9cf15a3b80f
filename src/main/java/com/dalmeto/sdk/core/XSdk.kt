/*
 * Entry object that the host application forwards lifecycle events and API calls to. The attach
 * step starts logging and the XSpi lookup, and every lifecycle call then hands off to the
 * IApplicationCallback that XSpi resolves. route turns an API name and JSON params into a
 * RouterRequest for the resolved IRouter, and by default the response reaches gameCallback as a
 * JSON string.
 */
package com.dalmeto.sdk.core

import android.app.Application
import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalmeto.sdk.core.api.GameCallback
import com.dalmeto.sdk.core.api.IActivityCallback
import com.dalmeto.sdk.core.api.IApplicationCallback
import com.dalmeto.sdk.core.api.IRouter
import com.dalmeto.sdk.core.api.RouterRequest
import com.dalmeto.sdk.core.api.RouterResponse
import com.dalmeto.sdk.core.ecxeption.SdkException
import com.dalmeto.sdk.core.internal.CallbackImpl
import com.dalmeto.sdk.log.XLog

object XSdk {
    @Volatile
    private var onApplicationAttached = false

    @Volatile
    private var onApplicationCreated = false

    /**
     * Runs both lifecycle steps only when neither has happened yet; if the host already called
     * either one, nothing is repeated.
     */
    internal fun checkApplicationInitialized(app: Application) {
        if (!onApplicationAttached && !onApplicationCreated) {
            onAttachBaseContext(app, app.baseContext)
            onCreate(app)
            onApplicationAttached = true
            onApplicationCreated = true
        }
    }

    @JvmStatic
    fun onAttachBaseContext(app: Application, base: Context) {
        onApplicationAttached = true
        //init log
        XLog.init()
        // The message and the throwable's stack trace are printed only at priorities that
        // XLog.shouldPrintLog allows.
        XLog.setLogNode { prio, tag, msg, tr ->
            if (XLog.shouldPrintLog(prio)) {
                msg?.let { Log.println(prio, tag, it) }
                tr?.let { Log.println(prio, tag, it.stackTraceToString()) }
            }
        }
        //init XSpi
        XSpi.checkAndInit(app)
        applicationCallbacks.onAttachBaseContext(app, base)
    }

    @JvmStatic
    fun onCreate(app: Application) {
        onApplicationCreated = true
        XSpi.checkAndInit(app)
        applicationCallbacks.onCreate(app)
    }

    @JvmStatic
    fun onTerminate(app: Application) {
        XSpi.checkAndInit(app)
        applicationCallbacks.onTerminate(app)
    }

    /**
     * The getter calls XSpi on every access, so nothing is cached here.
     */
    @JvmStatic
    val applicationCallbacks: IApplicationCallback
        get() = XSpi.getOrDefault(IApplicationCallback::class.java)

    @JvmStatic
    val routers: IRouter
        get() = XSpi.getOrDefault(IRouter::class.java)

    @JvmStatic
    val activityCallbacks: IActivityCallback
        get() = XSpi.getOrDefault(IActivityCallback::class.java)

    @JvmStatic
    @Volatile
    var gameCallback: GameCallback? = null

    @JvmStatic
    fun pushGame(response: RouterResponse) = callbackToGame(response)

    /**
     * The message falls back to the exception's text. Data must convert to a JSON object, whose
     * keys are merged in and can overwrite ret, msg or timestamp. The game then gets {"url": api,
     * "content": ...}, where content is the merged map serialized again as a string. A null
     * gameCallback throws.
     */
    private fun callbackToGame(response: RouterResponse) {
        val ret = mutableMapOf<String, Any?>(
            "ret" to response.ret(),
            "msg" to (response.msg() ?: response.exception()?.message),
            "timestamp" to (response.timestamp())
        )
        response.data()?.let { data ->
            val jo = JSON.toJSON(data)
            if (jo !is JSONObject) {
                throw SdkException("except response data object, ${jo.javaClass.simpleName} get: $jo")
            }
            ret.putAll(jo)
        }
        (gameCallback ?: throw IllegalArgumentException("GameCallback unspecified"))
            .onResult(JSON.toJSONString(mapOf("url" to response.request().api,"content" to JSON.toJSONString(ret))))
    }


    /**
     * By default the response goes to the game the same way as pushGame.
     */
    @JvmStatic
    @JvmOverloads
    fun route(api: String, params: String? = null, cb: (RouterResponse) -> Unit = ::callbackToGame) {
        val jo: Map<String, Any>;
        // A null parse result becomes an empty map. A parse error is reported through cb with the
        // raw text (or "{}"), and no router is consulted.
        try {
            jo = JSON.parseObject(params)
                ?: emptyMap();
        } catch (t: Throwable) {
            CallbackImpl(
                RouterRequest.Builder().api(api).json(params ?: "{}").params(emptyMap()).build(),
                cb
            ).onFailure(t)
            return
        }
        val routerRequest = RouterRequest.Builder().api(api).params(jo).build()
        val routers = this.routers
        // preAccept runs outside the try, so anything it throws reaches the caller.
        routers.preAccept(routerRequest)
        // Wraps cb so that postAccept sees each response after the caller's callback has run.
        val callbackImpl = CallbackImpl(routerRequest) {
            cb(it)
            routers.postAccept(it)
        }
        try {
            // A router that declines the request yields ret -9, with the API name and the raw
            // params in the message.
            if (!routers.accept(routerRequest, callbackImpl)) {
                callbackImpl.onResponse(
                    RouterResponse.Builder().ret(-9).request(routerRequest)
                        .msg("unsupported router request\n api=${routerRequest.api}\n params=$params").build()
                )
            }
        } catch (t: Throwable) {
            callbackImpl.onFailure(t)
        }
    }
}
