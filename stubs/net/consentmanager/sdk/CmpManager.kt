// Stand-in for the consentmanager CMP SDK (net.consentmanager.sdk), which no registry serves; called members only.
package net.consentmanager.sdk

import android.content.Context
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.CmpCallbackManager
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback
import net.consentmanager.sdk.common.callbacks.OnCloseCallback
import net.consentmanager.sdk.common.callbacks.OnErrorCallback
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback
import net.consentmanager.sdk.common.callbacks.OnOpenCallback
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType

class CmpManager private constructor(private val config: CmpConfig) {

    fun setCallbacks(
        openListener: OnOpenCallback?,
        closeListener: OnCloseCallback?,
        cmpNotOpenedCallback: OnNotOpenedCallback?,
        errorCallback: OnErrorCallback?,
        cmpButtonClickedCallback: OnButtonClickedCallback?,
    ): CmpManager {
        CmpCallbackManager.openCallback = openListener
        CmpCallbackManager.closeCallback = closeListener
        CmpCallbackManager.notOpenedCallback = cmpNotOpenedCallback
        CmpCallbackManager.errorCallback = errorCallback
        CmpCallbackManager.buttonClickedCallback = cmpButtonClickedCallback
        return this
    }

    /** No consent layer can be loaded without the consent service: the error callback is told. */
    fun openConsentLayer(context: Context) {
        CmpCallbackManager.triggerErrorCallback(CmpError.NetworkError, "consent layer could not be loaded for " + config.id)
    }

    /** Null while no consent was ever given through a layer. */
    fun getGoogleConsentModeStatus(): Map<ConsentType, ConsentStatus>? = null

    companion object {
        private var instance: CmpManager? = null

        @JvmStatic
        fun createInstance(context: Context, config: CmpConfig): CmpManager =
            CmpManager(config).also { instance = it }

        @JvmStatic
        fun getInstance(context: Context): CmpManager = instance ?: createInstance(context, CmpConfig)
    }
}
