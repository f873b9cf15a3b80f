/*
 * Picks the app locale from a stored language id and falls back to the device's system locale.
 */
package com.dalmeto.sdk.base.utils

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.dalmeto.sdk.util.persis.findPersistence
import java.util.Locale

private const val LOCALE_SYSTEM = 0
private const val LOCAL_EN = 1
private const val LOCAL_CN = 2
private const val LOCAL_TW = 3
private const val LOCAL_KOREA = 4
private const val LOCAL_JAPAN = 5
private const val LOCAL_VN = 6

private const val LOCALE_LANGUAGE = "my_local_language"

private val LOCALE_MAP = mapOf(
    LOCALE_SYSTEM to null,
    LOCAL_EN to Locale.US,
    LOCAL_CN to Locale.CHINA,
    LOCAL_TW to Locale.TAIWAN,
    LOCAL_KOREA to Locale.KOREA,
    LOCAL_JAPAN to Locale.JAPAN,
    LOCAL_VN to Locale("vi", "VN")
)

fun getLocale(): Locale {
    // Id 0 maps to null, as does any id missing from LOCALE_MAP (say 9), so both fall back to the
    // first system locale; id 6 gives vi_VN.
    val localeId = findPersistence().getInt(LOCALE_LANGUAGE, LOCALE_SYSTEM)
    val locale = LOCALE_MAP[localeId]
    return locale ?: getSystemLocal()
}

private fun getSystemLocal(): Locale =
    ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!
