/*
 * Supplies a certificate bundled in the app's assets, picking the PEM file named after the app's
 * package and decoding it as UTF-8.
 */
package com.dalmeto.oaid.integrate

import android.content.Context
import com.dalmeto.oaid.CertReader
import java.io.InputStreamReader

/**
 * Reads the certificate bundled in assets as pppc/cert/<packageName>.cert.pem
 */
object AssertReader : CertReader {
    override fun read(context: Context): String {
        val stream = context.assets
            .open("pppc/cert/${context.packageName}.cert.pem")
        return InputStreamReader(stream, Charsets.UTF_8).use { it.readText() }
    }
}
