/*
 * Summarizes one ping run; every statistic is computed on demand from the replies in icmps.
 */
package com.beltador.trace

data class PingResult(
    var host: String = "",
    var ip: String = "",
    var sendCount: Int = 0,
) {
    var icmps: Array<Icmp> = emptyArray()

    val time: Double
        get() {
            // Mean reply time: replies of 10.0 and 20.0 give 15.0, and no replies give -1.0.
            return if (recvCount <= 0) -1.0 else icmps.map { it.time }.sum() / recvCount
        }

    val avg: Double
        get() = time

    val min: Double
        get() {
            if (recvCount == 0) return -1.0
            var min = icmps[0].time
            for (i in 1 until recvCount) {
                min = minOf(min, icmps[i].time)
            }
            return min
        }

    val max: Double
        get() {
            if (recvCount == 0) return -1.0
            var max = icmps[0].time
            for (i in 1 until recvCount) {
                max = maxOf(max, icmps[i].time)
            }
            return max
        }

    val lost: Int
        get() = 100 - recvCount * 100 / sendCount

    val recvCount: Int
        get() = icmps.size

}
