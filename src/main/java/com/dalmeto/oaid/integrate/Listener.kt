/*
 * Passes the identifier from the SDK callback to the caller's channel, logs the support flags, and
 * caches the id only when oaidValidate accepts it.
 */
package com.dalmeto.oaid.integrate

import com.dalmeto.oaid.IdSupplier
import com.dalmeto.oaid.IdentifierListener
import com.dalmeto.oaid.OaidLog

@Suppress("SpellCheckingInspection")
internal class Listener(private val channel: (String) -> Unit) : IdentifierListener {
    override fun onSupport(isSupported: Boolean, supplier: IdSupplier) {
        val oaid = supplier.oaid
        OaidLog.d("isSupported: ${supplier.isSupported}")
        OaidLog.d("isLimited: ${supplier.isLimited}")
        if (oaidValidate(oaid)) {
            cachedId = oaid
        }
        // The channel also receives ids that failed validation.
        channel(oaid)
    }
}
