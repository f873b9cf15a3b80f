/*
 * Nullable-safe conversions between Date and the "yyyy-MM-dd HH:mm:ss" text form; null maps to
 * null.
 */
package com.dalmeto.usaage.pigeon

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

/**
 * DATE_FORMAT.parse throws ParseException when the start of the text does not match the pattern.
 */
fun String?.toDate() = this?.let { DATE_FORMAT.parse(this) }
fun Date?.toString() = this?.let { DATE_FORMAT.format(this) }
