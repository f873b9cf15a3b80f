/*
 * Runs traceroute in the native trace library and rebuilds its result from native callbacks.
 * traceRoute resets every shared field and then calls execute. During that call the on_* callbacks
 * fill a map from TTL to responding IPs, and appendResult builds the text. A zero exit code
 * returns the gathered text; any other code replaces it with a fixed failure message. The per-run
 * fields are shared, and both entry points are synchronized.
 */
package com.beltador.trace

import java.util.LinkedHashMap

object TraceRoute {

    init {
        System.loadLibrary("trace")
    }

    @Synchronized
    external fun execute(args: Array<String>): Int

    @Volatile
    private var result: StringBuilder = StringBuilder()

    @JvmStatic
    private fun clearResult() {
        result.clear()
    }

    @JvmStatic
    private fun appendResult(text: String) {
        result.append(text)
        callback?.onUpdate(text)
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun traceRoute(hostname: String, callback: TraceRouteCallback? = null): TraceRouteResult {
        // Builds an argv-style array, with "traceroute" as the program name.
        return traceRoute(
            arrayOf("traceroute", hostname),
            callback
        )
    }

    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun traceRoute(
        args: Array<String>,
        callback: TraceRouteCallback? = null
    ): TraceRouteResult {
        TraceRoute.callback = callback
        // The same object also serves as the NativeTraceCallback, so a TraceRouteCallback must
        // also be a NativeTraceCallback.
        nativeTraceCallback = callback
        clearResult()
        map.clear()
        ttl = -1
        host = null
        hostIp = null
        hops = 0
        bytes = 0
        val code = execute(args)

        val text: String
        if (code == 0) {
            text = result.toString()
            callback?.onSuccess(code, text)
        } else {
            text = "execute traceroute failed."
            callback?.onFailed(code, text)
        }
        // onFinished runs after onSuccess or onFailed, with the same code and text.
        callback?.onFinished(code, text)
        // The map is copied, so the result is unaffected when the next run clears it.
        return TraceRouteResult(
            code,
            text,
            LinkedHashMap(map),
            ttl,
            host,
            hostIp,
            hops,
            bytes,
        )
    }

    @Volatile
    private var ttl: Int = -1

    @JvmStatic
    @Volatile
    private var host: String? = null

    @JvmStatic
    @Volatile
    private var hostIp: String? = null

    @JvmStatic
    @Volatile
    private var hops: Int = 0

    @JvmStatic
    @Volatile
    private var bytes: Int = 0

    private val map: LinkedHashMap<Int, ArrayList<String>> = LinkedHashMap()

    @Volatile
    private var callback: TraceRouteCallback? = null

    @JvmStatic
    @Volatile
    private var nativeTraceCallback: NativeTraceCallback? = null

    // The on_* callbacks below are invoked from native code.
    @JvmStatic
    private fun on_header(host: String, hostIp: String, hops: Int, bytes: Int) {
        TraceRoute.host = host
        TraceRoute.hostIp = hostIp
        TraceRoute.hops = hops
        TraceRoute.bytes = bytes
        map.clear()
        nativeTraceCallback?.onHeader(host, hostIp, hops, bytes)
    }

    @JvmStatic
    private fun on_ttl(ttl: Int) {
        TraceRoute.ttl = ttl
        // Repeated reports of one TTL keep the IPs already gathered for it.
        map[ttl] ?: run {
            map[ttl] = arrayListOf()
        }
        nativeTraceCallback?.onCurrentHop(ttl)
    }

    @JvmStatic
    private fun on_route(
        host: String,
        hostIp: String,
        hop: Int,
        warning: Boolean
    ) {
        // A hop with no earlier on_ttl entry is not recorded in the map, but both callbacks still
        // fire.
        map[hop]?.add(hostIp)
        nativeTraceCallback?.onRoute(host, hostIp)
        nativeTraceCallback?.onRoute(hop, host, hostIp, warning)
    }

    @JvmStatic
    private fun on_delay(delay: Double) {
        nativeTraceCallback?.onDelay(delay)
    }

}
