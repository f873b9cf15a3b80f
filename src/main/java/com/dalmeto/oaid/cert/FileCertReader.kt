package com.dalmeto.oaid.cert

import android.content.Context
import com.dalmeto.oaid.CertReader
import java.io.File
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Reads the certificate from a file, as UTF-8 by default
 *
 * @param pathName path of the certificate file
 * @param charset charset of the file content
 */
class FileCertReader @JvmOverloads constructor(
    private val pathName: String,
    private val charset: Charset = Charsets.UTF_8
) : CertReader {

    /**
     * Read file as charset
     * @return content with charset
     */
    override fun read(context: Context): String {
        // A missing or unreadable file throws here instead of returning an empty string.
        return InputStreamReader(File(pathName).inputStream(), charset).use { it.readText() }
    }

    override fun toString(): String {
        return "FileCertReader(pathName=$pathName, charset=$charset)"
    }
}
