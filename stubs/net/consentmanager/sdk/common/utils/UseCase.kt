// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.common.utils

enum class UseCase {
    NORMAL, DRY, CHECKANDOPEN
}
