package com.dalmeto.oaid.impl

import com.dalmeto.oaid.VersionStrategy

/**
 * Picks the first sealed [InnerVersionStrategy] object that matches,
 * or [NoMatchedVersionStrategy] if none does.
 */
object DefaultStrategyFinder: () -> VersionStrategy {
    override fun invoke(): VersionStrategy {
        // Candidates are checked in sealedSubclasses order. A subclass that is not an object never
        // matches.
        return InnerVersionStrategy::class.sealedSubclasses.find {
            it.objectInstance?.matches() ?: false
        }?.objectInstance ?: NoMatchedVersionStrategy()
    }
}
