/*
 * Adapts an Android Dialog to the FloatingInputScope contract: view lookup, inflation and content
 * placement all go through the dialog's window, while show and dismiss are forwarded to the
 * dialog. Content is anchored to the bottom of the window unless the caller's params block
 * overrides it. The input field is resolved again on every read, so a builder or layout change
 * takes effect on the next access. syncWith only records a weakly held source view and a callback
 * for other readers of this scope.
 */
package com.dalmeto.sdk.util.dialog.impl

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dalmeto.sdk.util.dialog.FloatingInputScope
import java.lang.ref.WeakReference

class FloatingInputScopeDialogImpl(val dialog: Dialog) : FloatingInputScope {
    /**
     * Read at construction, so a dialog without a window makes the constructor throw.
     */
    override val window = dialog.window!!
    override var editTextBuilder: () -> EditText? = {null}
    override var actionView: () -> View? = {findViewById(com.dalmeto.sdk.util.R.id.pppc_util_floating_action)}
    override var onAction: (()->Unit)? = null
    override var onSynchronized: ((EditText) -> Unit)? = null
    override val editText: EditText
        get() = editTextBuilder.invoke()
            ?: findViewById(com.dalmeto.sdk.util.R.id.pppc_util_floating_input)
            ?: throw IllegalArgumentException("editTextBuilder no invocation or return null, or unspecified a EditText with id R.id.pppc_util_floating_input")

    /**
     * Held weakly so the scope does not keep the source view alive; source turns null once it is
     * collected or before syncWith is called.
     */
    private var toSyncView:WeakReference<TextView>? = null
    override val source: TextView?
        get() = toSyncView?.get()

    override val context: Context
        get() = window.context

    override val layoutInflater: LayoutInflater
        get() = window.layoutInflater

    override fun<T:View> findViewById(id:Int):T? {
        return window.findViewById(id)
    }

    override fun setContentView(layoutId: Int) {
        // The content frame is passed only so the root gets layout params generated by it; false
        // leaves the view unattached until the window adopts it.
        val view = layoutInflater.inflate(layoutId, findViewById<ViewGroup>(android.R.id.content), false)
        setContentView(view)
    }

    override fun setContentView(view: View, block: FrameLayout.LayoutParams.() -> Unit) {
        val params = (view.layoutParams as? FrameLayout.LayoutParams) ?: FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        // Gravity is set before the block runs, so the block can still replace it.
        params.gravity = Gravity.BOTTOM
        params.block()
        window.setContentView(view, params)
    }

    override fun syncWith(source: TextView, onSynchronized: ((EditText) -> Unit)?) {
        this.toSyncView = WeakReference(source)
        this.onSynchronized = onSynchronized
    }

    override fun show() {
        dialog.show()
    }

    override fun dismiss() {
        dialog.dismiss()
    }
}
