/*
 * Property delegate for the service-listing emitter. It lazily builds a default on the first read
 * unless one was assigned earlier, and it caches whichever emitter it ends up holding.
 */
package com.dalmeto.sdk.core.internal

import com.dalmeto.sdk.core.LineTextEmitter
import com.dalmeto.sdk.util.application
import com.dalmeto.sdk.util.persis.isAndroid

import kotlin.reflect.KProperty

internal class XServicesEmitterDelegate {
    private var emitter: LineTextEmitter? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): LineTextEmitter {
        val r = emitter ?: getDefaultEmitter()
        // Storing the result means later reads return this same instance rather than building a
        // new one.
        emitter = r
        return r
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: LineTextEmitter) {
        emitter = value
    }

    private fun getDefaultEmitter(): LineTextEmitter {
        return if (isAndroid()) {
            AndroidAssetsTextEmitter(application, "com/dalmeto/service")
        } else {
            // Off Android there are no app assets to read, so the emitter delivers nothing.
            EmptyLineTextEmitter
        }
    }
}
