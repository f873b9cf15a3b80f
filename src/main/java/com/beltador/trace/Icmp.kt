/*
 * Holds one ICMP reply that native ping code reports to Trace.
 */
package com.beltador.trace

class Icmp(
    val len: Int,
    val from: String,
    val seq: Int,
    val ttl: Int,
    val time: Double
)
