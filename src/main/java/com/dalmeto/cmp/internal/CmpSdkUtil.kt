/*
 * Asks the consent platform, without showing a layer, whether consent is still required, and
 * reports the answer through the given callback. check builds a DRY-use-case URL from CmpConfig
 * and the stored consent string, clears the saved "need open layer" flag, and then runs the
 * request. The listener's open and close events report true or false, store that value in the flag
 * and release the web view; an error goes to onCheckErrorCallback instead.
 */
package com.dalmeto.cmp.internal

import android.content.Context
import com.beltador.eki_library.log.PGLog
import net.consentmanager.sdk.common.CmpError
import net.consentmanager.sdk.common.callbacks.CmpLayerAppEventListenerInterface
import net.consentmanager.sdk.common.callbacks.OnCheckIsConsentRequired
import net.consentmanager.sdk.common.utils.CmpUrlParams
import net.consentmanager.sdk.common.utils.UseCase
import net.consentmanager.sdk.consentlayer.model.CmpConfig
import net.consentmanager.sdk.consentlayer.ui.consentLayer.CmpApi

object CmpSdkUtil {
    /**
     * Receives errors from check; it can be replaced, and by default it only logs the error type
     * and message.
     */
    @JvmStatic
    var onCheckErrorCallback: OnCheckErrorCallback = OnCheckErrorCallback { type, message ->
        PGLog.e("$type : $message")
    }

    @JvmStatic
    fun check(context: Context, onCheckIsConsentRequiredCallback: OnCheckIsConsentRequired) {
        val applicationContext = context.applicationContext
        val cmpServices = CmpUtil.CmpConsentService.getInstance(context)
        val params = CmpUrlParams.fromCMPConfig(
            CmpConfig,
            UseCase.DRY,
            cmpServices.getCmpString()
        )
        val url = CmpUtil.CmpUrlBuilder.build(params)
        // The flag is reset first, so an error, which never sets it, leaves it false rather than
        // holding a stale value from an earlier check.
        cmpServices.saveCheckApiNeedOpenLayer(false)
        CmpApi.executeRequest(
            applicationContext,
            url,
            object : CmpLayerAppEventListenerInterface {
                // An open request means the layer would have to be shown, so consent is required.
                override fun onOpenRequest() {
                    postOnMainThread {
                        onCheckIsConsentRequiredCallback.isConsentRequired(true)
                    }
                    cmpServices.saveCheckApiNeedOpenLayer(true)
                    // The web view is released on both decisions and on onError.
                    CmpApi.cleanupWebView()
                }

                override fun onCloseRequest() {
                    postOnMainThread {
                        onCheckIsConsentRequiredCallback.isConsentRequired(false)
                    }
                    cmpServices.saveCheckApiNeedOpenLayer(false)
                    CmpApi.cleanupWebView()
                }

                override fun onError(error: CmpError, message: String) {
                    postOnMainThread {
                        onCheckErrorCallback.onCheckError(error, message)
                    }
                    CmpApi.cleanupWebView()
                }
            },
            UseCase.DRY
        )
    }
}
