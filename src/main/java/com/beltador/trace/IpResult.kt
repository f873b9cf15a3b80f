/*
 * Outcome of resolving a host, with the lookup time in milliseconds.
 */
package com.beltador.trace

data class IpResult(
    val host: String,
    val ip: String,
    val parseCost: Float
)
