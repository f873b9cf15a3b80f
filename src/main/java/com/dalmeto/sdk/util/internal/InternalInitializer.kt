/*
 * On initialization, resolves the Application and hands it to SdkUtil.init, then registers the
 * lifecycle and configuration callbacks so that stage and configuration listeners start receiving
 * events.
 */
package com.dalmeto.sdk.util.internal

import android.app.Application
import com.dalmeto.sdk.util.Initializer
import com.dalmeto.sdk.util.SdkUtil

class InternalInitializer : Initializer() {

    override fun onInit() {
        val context = context
        // falls back to the package-level application when the context is absent or its
        // application context is not an Application.
        val application = context?.applicationContext as? Application ?: com.dalmeto.sdk.util.application
        SdkUtil.init(application)
        application.registerActivityLifecycleCallbacks(InternalActivityLifecycleCallback)
        application.registerComponentCallbacks(InternalComponentCallbacks)
    }
}
