package com.dalmeto.oaid.impl

import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.VersionStrategy

/**
 * The strategy [DefaultStrategyFinder] picks for the detected version, looked up on first use.
 */
class DefaultVersionStrategy : VersionStrategy {
    private val strategy by lazy(DefaultStrategyFinder)

    override fun matches(version: String) = strategy.matches(version)

    override val integration: Integration
        get() = strategy.integration
}
