/*
 * Resolves a host name once with InetAddress and times the lookup.
 */
package com.beltador.trace

import java.net.InetAddress
import java.net.UnknownHostException

object IpUtils {

    @JvmStatic
    fun parse(host: String): IpResult {
        try {
            val start = System.nanoTime()
            val inetAddress = InetAddress.getByName(host)
            val end = System.nanoTime()
            // The cost is nanoseconds divided by 1,000,000, so 2,500,000 ns gives 2.5.
            return IpResult(
                inetAddress.hostName,
                inetAddress.hostAddress,
                (end - start).toFloat() / (1000 * 1000).toFloat()
            )
        } catch (e: UnknownHostException) {

        }
        return IpResult(host, "0.0.0.0", -1f)
    }

}
