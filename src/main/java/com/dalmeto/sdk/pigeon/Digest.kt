/*
 * String hashing helpers on okio and javax.crypto: md5 hashes the string's bytes, while hmacMd5
 * hex-encodes the raw result of hmac.
 */
package com.dalmeto.sdk.pigeon

import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.security.InvalidKeyException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object Digest {
    @JvmStatic
    fun String.md5(): String {
        return this.toByteArray().toByteString().md5().hex()
    }

    @JvmStatic
    fun String.hmacMd5(key: String): String {
        return this.hmac("HmacMD5", key).hex()
    }

    @JvmStatic
    fun String.hmac(algorithm: String, key: String): ByteString {
        return try {
            val mac = Mac.getInstance(algorithm)
            mac.init(SecretKeySpec(key.toByteArray(), algorithm))
            mac.doFinal(this.toByteArray()).toByteString()
        } catch (e: InvalidKeyException) {
            throw IllegalArgumentException(e)
        }
    }
}
