// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.consentlayer.model

object CmpUIConfig {
    var uiStrategy: CmpUIStrategy = CmpUIStrategy.ACTIVITY
    var isFocusable: Boolean = true
    var isOutsideTouchable: Boolean = true
    var height: Int = 0
    var width: Int = 0
}

enum class CmpUIStrategy {
    ACTIVITY, POPUP
}
