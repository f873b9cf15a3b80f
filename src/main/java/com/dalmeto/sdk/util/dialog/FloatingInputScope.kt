/*
 * Declares the contract of a dialog-like input surface: an EditText, optionally paired with a
 * source TextView through syncWith, configurable content and action callbacks, and show and
 * dismiss.
 */
package com.dalmeto.sdk.util.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

interface FloatingInputScope {
    val context: Context
    val layoutInflater: LayoutInflater
    val window: Window?
    val source: TextView?
    val editText: EditText
    /**
     * Mutable lambdas: callers can replace the EditText factory and the action-view factory.
     */
    var editTextBuilder: () -> EditText?
    var onAction: (() -> Unit)?
    var actionView: () -> View?
    var onSynchronized: ((EditText) -> Unit)?
    fun <T : View> findViewById(@IdRes id: Int): T?
    fun syncWith(source: TextView, onSynchronized: ((EditText) -> Unit)? = null)
    fun setContentView(@LayoutRes layoutId: Int)
    /**
     * The default block leaves the layout params as given.
     */
    fun setContentView(view: View, block: FrameLayout.LayoutParams.() -> Unit = {})
    fun show()
    fun dismiss()
}
