// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.common

sealed class CmpError {
    object NetworkError : CmpError()
    object TimeoutError : CmpError()
}
