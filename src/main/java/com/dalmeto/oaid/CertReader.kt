/*
 * Pluggable source of the certificate text; reading may block and may fail with an IO or
 * interruption error.
 */
package com.dalmeto.oaid

import android.content.Context
import java.io.IOException

interface CertReader {
    @Throws(IOException::class, InterruptedException::class)
    fun read(context: Context): String
}
