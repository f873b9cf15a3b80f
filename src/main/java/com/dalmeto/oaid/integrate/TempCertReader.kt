/*
 * Reads the certificate for CertReader from latest.cert.pem in the app's files directory; if that
 * path is not a regular file, anything there is deleted and an empty string returned.
 */
package com.dalmeto.oaid.integrate

import android.content.Context
import com.dalmeto.oaid.CertReader
import java.io.File
import kotlin.io.readText

@Suppress("unused")
object TempCertReader : CertReader {
    internal fun tmp(context: Context): File {
        return File(context.filesDir, "latest.cert.pem")
    }

    override fun read(context: Context): String {
        val tmp = tmp(context)
        if (tmp.isFile && tmp.exists()) {
            return tmp.readText()
        } else {
            if (tmp.exists()) {
                tmp.delete()
            }
            return ""
        }
    }
}
