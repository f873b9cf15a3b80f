@file:JvmName("DefaultRetrofitFactoryKt")

package com.dalmeto.sdk.pigeon.factories

import com.google.gson.Gson
import com.google.gson.GsonBuilder

// Numbers are read as the narrowest fitting type: Int, Long, BigInteger, Double, then BigDecimal
val gson: Gson = GsonBuilder()
  .setObjectToNumberStrategy {
    // For example, "42" gives Int, "3000000000" gives Long, and "1.5" gives Double.
    val s = it.nextString()
    (s.toIntOrNull()?: s.toLongOrNull()?: s.toBigIntegerOrNull()?: s.toDoubleOrNull()?: s.toBigDecimalOrNull())
  }
  .create()
