// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.consentlayer.model.valueObjects

sealed class CmpButtonEvent {
    object AcceptAll : CmpButtonEvent()
    object RejectAll : CmpButtonEvent()
    object Save : CmpButtonEvent()
    object Close : CmpButtonEvent()
    object Unknown : CmpButtonEvent()
}

enum class ConsentType {
    ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
}

enum class ConsentStatus {
    GRANTED, DENIED
}
