// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
// Without the consent service no request succeeds: every request ends in a network error.
package net.consentmanager.sdk.consentlayer.ui.consentLayer

import android.content.Context
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.consentmanager.sdk.common.utils.UseCase

object CmpApi {
    fun executeRequest(context: Context, url: String, listener: CmpLayerAppEventListenerInterface, useCase: UseCase) {
        listener.onError(CmpError.NetworkError, "consent service not reachable: $url")
    }

    fun cleanupWebView() {
    }
}
