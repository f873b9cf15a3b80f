@file:JvmName("Strings")

package com.dalmeto.sdk.util

import java.util.Locale

/**
 * Lower case independent of the device locale.
 */
fun String.lowercase(): String = lowercase(Locale.ROOT)
