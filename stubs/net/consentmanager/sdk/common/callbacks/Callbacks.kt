// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk.common.callbacks

import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent

fun interface OnOpenCallback {
    fun onConsentLayerOpened()
}

fun interface OnCloseCallback {
    fun onConsentLayerClosed()
}

fun interface OnNotOpenedCallback {
    fun onConsentLayerNotOpened()
}

fun interface OnErrorCallback {
    fun onErrorOccurred(type: CmpError, message: String)
}

fun interface OnButtonClickedCallback {
    fun onButtonClicked(event: CmpButtonEvent)
}

fun interface OnCheckIsConsentRequired {
    fun isConsentRequired(isConsentRequired: Boolean)
}

interface CmpLayerAppEventListenerInterface {
    fun onOpenRequest()
    fun onCloseRequest()
    fun onError(error: CmpError, message: String)
}

/** Holds the callbacks given to CmpManager.setCallbacks. */
object CmpCallbackManager {
    internal var openCallback: OnOpenCallback? = null
    internal var closeCallback: OnCloseCallback? = null
    internal var notOpenedCallback: OnNotOpenedCallback? = null
    internal var errorCallback: OnErrorCallback? = null
    internal var buttonClickedCallback: OnButtonClickedCallback? = null

    fun triggerErrorCallback(type: CmpError, message: String) {
        errorCallback?.onErrorOccurred(type, message)
    }

    fun triggerNotOpenActionCallback() {
        notOpenedCallback?.onConsentLayerNotOpened()
    }
}
