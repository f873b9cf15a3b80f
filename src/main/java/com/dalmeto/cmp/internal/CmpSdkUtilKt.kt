/*
 * Posts the given action through a main-looper Handler, so it runs later on the main thread, even
 * when the caller is already on it.
 */
@file:JvmName("CmpSdkUtilKt")

package com.dalmeto.cmp.internal

import android.os.Handler
import android.os.Looper

fun postOnMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post { action() }
}
