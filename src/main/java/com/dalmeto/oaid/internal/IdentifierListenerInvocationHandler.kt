/*
 * Handles calls on a dynamic proxy of the SDK listener. It answers the Object methods itself and
 * forwards onSupport, matched case-insensitively, to the wrapped listener.
 */
package com.dalmeto.oaid.internal

import com.dalmeto.oaid.IdSupplier
import com.dalmeto.oaid.IdentifierListener
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Stands for the SDK's IIdentifierListener: OnSupport(boolean, IdSupplier) in 1.0.x,
 * onSupport(IdSupplier) later. Either reaches [listener] with the supplier proxied.
 */
internal class IdentifierListenerInvocationHandler(private val listener: IdentifierListener) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        when (method.name) {
            "equals" -> return proxy === args?.getOrNull(0)
            "hashCode" -> return System.identityHashCode(proxy)
            "toString" -> return "IIdentifierListener($listener)"
        }
        if (method.name.equals("onSupport", ignoreCase = true)) {
            val real = args?.lastOrNull()
            val supplier = if (real != null) proxyIdSupplier(real) else IdSupplier.Default
            // In the two-argument form the first argument is the Boolean. In onSupport(IdSupplier)
            // the first argument is the supplier, so the cast gives null and the supplier's own
            // isSupported decides.
            val isSupported = args?.firstOrNull() as? Boolean ?: supplier.isSupported
            listener.onSupport(isSupported, supplier)
        }
        return null
    }
}
