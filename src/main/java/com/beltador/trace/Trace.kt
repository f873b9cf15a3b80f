/*
 * Runs ping through the native trace library and collects the replies it reports back. ping clears
 * the shared state, stores the listener and calls native_ping. Native code reports through
 * onParseHost and onReceived. ping then builds its result from the resolved host, the IP and the
 * gathered replies. Both entry points are synchronized on the object, so one run's state is
 * cleared before the next starts.
 */
package com.beltador.trace

import java.util.Collections

object Trace {

    interface OnRecvIcmp {
        fun onReceived(len: Int, from: String, seq: Int, ttl: Int, time: Double)
    }

    @JvmStatic
    @Volatile
    private var onRecvIcmp: OnRecvIcmp? = null

    init {
        System.loadLibrary("trace")
    }

    @Volatile
    private var avg: Double = 0.0

    @Volatile
    private var loss: Int = 0

    @Volatile
    private var host: String = ""

    @Volatile
    private var ip: String = ""

    private val list = Collections.synchronizedList(mutableListOf<Icmp>())

    @Synchronized
    @JvmStatic
    external fun native_ping(domain: String, count: Int, timeout: Int)

    @JvmStatic
    @Synchronized
    @JvmOverloads
    fun ping(
        domain: String,
        onReceiveIcmp: OnRecvIcmp? = null,
        count: Int = 4,
        timeout: Int = 1000
    ): PingResult {
        init()
        onRecvIcmp = onReceiveIcmp
        native_ping(domain, count, timeout)
        // sendCount is the requested count, so lost counts the replies missing from it.
        return PingResult(Trace.host, ip, count).apply {
            icmps = list.toTypedArray()
        }
    }

    private fun init() {
        list.clear()
        avg = 0.0
        host = ""
        ip = ""
    }

    // Called from native code for every received ICMP reply.
    @JvmStatic
    private fun onReceived(len: Int, from: String, seq: Int, ttl: Int, time: Double) {
        onRecvIcmp?.onReceived(len, from, seq, ttl, time)
        list.add(Icmp(len, from, seq, ttl, time))
    }

    // Called from native code once the target host has been resolved.
    @JvmStatic
    private fun onParseHost(host: String, ip: String) {
        this.host = host
        this.ip = ip
    }


}
