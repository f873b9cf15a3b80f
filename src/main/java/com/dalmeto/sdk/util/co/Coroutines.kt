/*
 * Gives each View one coroutine scope cached in a view tag and cancelled on detach, reuses the
 * decor view's scope for dialogs and activities, and launches main-thread work on GlobalScope,
 * outside any lifecycle.
 */
@file:JvmName("Coroutines")

package com.dalmeto.sdk.util.co

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.dalmeto.sdk.util.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

val View.viewScope: CoroutineScope
    get() {
        // A cached scope is reused until detach clears the tag; the next read then builds and
        // registers a fresh one.
        val scope = getTag(R.id.pppc_util_view_scope) as? CoroutineScope
        if (scope != null) return scope
        return ViewCoroutineScope().also {
            addOnAttachStateChangeListener(it)
            setTag(R.id.pppc_util_view_scope, it)
        }
    }

val Dialog.windowScope: CoroutineScope get() = window!!.decorView.viewScope

val Activity.windowScope: CoroutineScope get() = window.decorView.viewScope

fun mainScope(block: suspend CoroutineScope.() -> Unit) {
    GlobalScope.launch(Dispatchers.Main) { block() }
}
