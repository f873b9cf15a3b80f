/*
 * Shows short toasts centered on screen from any Context, Dialog, View or Window, keeping one
 * shared Toast. Each call runs inside mainScope, cancels the previous toast and replaces it, so a
 * rapid series shows only the newest message.
 */
@file:JvmName("Toasts")

package com.dalmeto.sdk.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Toast
import com.dalmeto.sdk.util.co.mainScope

@Volatile
private var toast: Toast? = null

fun Context.toast(message: CharSequence) {
    mainScope {
        toast?.cancel()
        toast = Toast.makeText(this@toast, message, Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }
}

fun Context.toast(res: Int) {
    mainScope {
        toast?.cancel()
        // The resource id is resolved with this context's getString before the toast is built.
        toast = Toast.makeText(this@toast, getString(res), Toast.LENGTH_SHORT)
        toast?.setGravity(Gravity.CENTER, 0, 0)
        toast?.show()
    }
}

fun Dialog.toast(message: CharSequence) = context.toast(message)

fun Dialog.toast(res: Int) = context.toast(res)

fun View.toast(message: CharSequence) = context.toast(message)

fun View.toast(res: Int) = context.toast(res)

fun Window.toast(message: CharSequence) = context.toast(message)

fun Window.toast(res: Int) = context.toast(res)
