/*
 * Supplies the default certificate readers, which init tries in array order, and an MD5 digest of
 * a string's UTF-8 bytes as lowercase hex.
 */
@file:JvmName("CertReaderKt")

package com.dalmeto.oaid.integrate

import android.annotation.SuppressLint
import com.dalmeto.oaid.CertReader
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun defaultReaders(): Array<CertReader> {
    return arrayOf(TempCertReader, AssertReader, RemoteCertReader)
}

@SuppressLint("DefaultLocale")
fun String.md5(): String = try {
    val digest = MessageDigest.getInstance("MD5")
    digest.update(toByteArray(Charsets.UTF_8))
    var result = ""
    digest.digest().forEach {
        // Each byte adds two hex digits, so the result is 32 characters long.
        result = String.format("%s%02x", result, it)
    }
    result
} catch (e: NoSuchAlgorithmException) {
    throw RuntimeException(e)
}
