package com.dalmeto.oaid.cert

import android.content.Context
import com.dalmeto.oaid.CertReader
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Reads the certificate from an asset file, as UTF-8 by default
 *
 * @param assetName path of the certificate inside assets
 * @param charset charset of the file content
 */
class AssetsCertReader @JvmOverloads constructor(
    private val assetName: String,
    private val charset: Charset = Charsets.UTF_8
) : CertReader {

    override fun read(context: Context): String {
        // A missing asset throws here instead of returning an empty string.
        return InputStreamReader(context.assets.open(assetName), charset).use { it.readText() }
    }

    override fun toString(): String {
        return "AssetsCertReader(assetName=$assetName, charset=$charset)"
    }
}
