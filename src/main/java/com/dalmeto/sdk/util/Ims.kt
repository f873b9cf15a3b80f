@file:JvmName("Ims")

package com.dalmeto.sdk.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

private val View.imm get() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

/**
 * Focuses this view and shows the soft keyboard for it.
 */
fun View.showIm() {
    requestFocus()
    // post: the keyboard only opens once the view's window has focus.
    post { imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
}

/**
 * Hides the soft keyboard of this view's window.
 */
fun View.hideIm() {
    imm?.hideSoftInputFromWindow(windowToken, 0)
}
