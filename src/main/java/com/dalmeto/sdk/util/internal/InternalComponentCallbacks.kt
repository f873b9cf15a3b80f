/*
 * Forwards configuration changes from the application to the listeners registered here, in
 * registration order. Low-memory events are ignored.
 */
package com.dalmeto.sdk.util.internal

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.dalmeto.sdk.util.interfaces.OnConfigurationChangedListener

internal object InternalComponentCallbacks : ComponentCallbacks {

    private val listeners = mutableListOf<OnConfigurationChangedListener>()

    fun registerOnConfigurationChangedListener(listener: OnConfigurationChangedListener) {
        listeners.add(listener)
    }

    fun unregisterOnConfigurationChangedListener(listener: OnConfigurationChangedListener) {
        listeners.remove(listener)
    }

    /**
     * a listener added twice is called twice, and one unregister removes only one copy.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        listeners.forEach { listener ->
            listener.onConfigurationChanged(newConfig)
        }
    }

    override fun onLowMemory() {
    }
}
