package com.beltador.trace

/**
 * What the native traceroute reports while it runs; every method may be left out.
 */
interface NativeTraceCallback {
    fun onHeader(host: String, hostIp: String, hops: Int, bytes: Int) {}

    fun onCurrentHop(ttl: Int) {}

    fun onRoute(host: String, hostIp: String) {}

    fun onRoute(hop: Int, host: String, hostIp: String, warning: Boolean) {}

    fun onDelay(delay: Double) {}
}
