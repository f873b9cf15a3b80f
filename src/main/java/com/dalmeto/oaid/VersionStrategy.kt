package com.dalmeto.oaid

/**
 * Tells which [Integration] serves an SDK version.
 */
interface VersionStrategy {
    fun matches(version: String = Oaid.version): Boolean

    val integration: Integration
}
