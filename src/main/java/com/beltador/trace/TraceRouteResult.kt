/*
 * Mutable record for one trace result: a status code and message, per-TTL string lists in
 * insertion order, and host details.
 */
package com.beltador.trace

data class TraceRouteResult(
    var code: Int,
    var message: String,
    val ttlMap: LinkedHashMap<Int, ArrayList<String>> = LinkedHashMap(),
    var ttl: Int = -1,
    var host: String? = null,
    var hostIp: String? = null,
    var hops: Int = 0,
    var bytes: Int = 0
)
