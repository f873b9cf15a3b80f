// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.common.utils

import net.consentmanager.sdk.consentlayer.model.CmpConfig

class CmpUrlParams(
    val id: String,
    val domain: String,
    val useCase: UseCase,
    val consent: String?,
    val language: String,
) {
    companion object {
        /**
         * The arguments after consent are dropped here, whereas the SDK passes them into the
         * consent-layer URL.
         */
        fun fromCMPConfig(
            config: CmpConfig,
            useCase: UseCase,
            consent: String?,
            isFirstLayerView: Boolean = false,
            addVendors: List<String> = emptyList(),
            addPurposes: List<String> = emptyList(),
            isDebug: Boolean = false,
            rejectAll: Boolean = false,
            acceptAll: Boolean = false,
            skipToCustomizePage: Boolean = false,
            skipCookies: Boolean = false,
        ): CmpUrlParams = CmpUrlParams(config.id, config.domain, useCase, consent, config.language)
    }
}
