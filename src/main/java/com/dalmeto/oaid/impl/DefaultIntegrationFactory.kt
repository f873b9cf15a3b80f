package com.dalmeto.oaid.impl

import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.Oaid

/**
 * Uses [Oaid.versionMatchStrategy] when it matches the version, else the no-match integration.
 */
class DefaultIntegrationFactory : Integration.Factory {
    override fun create(version: String): Integration {
        val strategy = Oaid.versionMatchStrategy
        return if (strategy.matches(version)) strategy.integration else NoMatchedVersionStrategy().integration
    }
}
