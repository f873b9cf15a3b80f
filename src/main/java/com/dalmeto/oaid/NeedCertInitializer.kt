package com.dalmeto.oaid

import com.dalmeto.oaid.impl.atLeast

/**
 * SDK versions from 1.0.26 on refuse to start without a certificate.
 */
object NeedCertInitializer : () -> Boolean {
    override fun invoke(): Boolean = Oaid.version.atLeast(1, 0, 26)
}
