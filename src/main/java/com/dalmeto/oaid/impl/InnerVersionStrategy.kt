package com.dalmeto.oaid.impl

import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.VersionStrategy
import com.dalmeto.oaid.internal.IntegrationV1022
import com.dalmeto.oaid.internal.IntegrationV1026
import com.dalmeto.oaid.internal.IntegrationV2000

/**
 * "1.0.26" is at least (1, 0, 26); a blank or unreadable version is at least nothing.
 */
internal fun String.atLeast(vararg min: Int): Boolean {
    val parts = trim().split('.').map { it.toIntOrNull() ?: return false }
    if (parts.isEmpty()) return false
    for (i in min.indices) {
        val part = parts.getOrElse(i) { 0 }
        if (part != min[i]) return part > min[i]
    }
    return true
}

/**
 * The SDK versions this library knows, checked by [DefaultStrategyFinder].
 */
sealed class InnerVersionStrategy(override val integration: Integration) : VersionStrategy {

    /** 1.0.10 up to 1.0.25: InitSdk without certificate */
    object V1022 : InnerVersionStrategy(IntegrationV1022) {
        override fun matches(version: String) = version.atLeast(1, 0, 10) && !version.atLeast(1, 0, 26)
    }

    /** 1.0.26 up to 1.x: certificate, then InitSdk */
    object V1026 : InnerVersionStrategy(IntegrationV1026) {
        override fun matches(version: String) = version.atLeast(1, 0, 26) && !version.atLeast(2)
    }

    /** 2.x and later: certificate, then InitSdk with the id flags */
    object V2000 : InnerVersionStrategy(IntegrationV2000) {
        override fun matches(version: String) = version.atLeast(2)
    }
}
