/*
 * Shows a transparent, bottom-anchored dialog whose edit field mirrors an optional source text
 * view. show() sets the layout, runs the caller's content block on the scope, configures the
 * window, copies the source's text, colors, hint, cursor position and input type into the edit
 * field, then writes each later edit back to the source. The dialog, scope and single text watcher
 * are created once per instance and reused by every show() call. A click on the window's decor
 * view hides the keyboard.
 */
package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import com.dalmeto.sdk.util.R
import com.dalmeto.sdk.util.layoutNoLimits
import com.dalmeto.sdk.util.dialog.impl.FloatingInputScopeDialogImpl
import com.dalmeto.sdk.util.hideIm
import com.dalmeto.sdk.util.i18n.localize
import com.dalmeto.sdk.util.onClick
import com.dalmeto.sdk.util.showIm
import com.dalmeto.sdk.util.ui.UiAdapt

class XFloatingInput
constructor(context: Context, val content: FloatingInputScope.(handle: XFloatingInput) -> Unit = {}) {

    companion object {
        @JvmField
        val ID_EDIT = R.id.pppc_util_floating_input
    }

    // Created once per instance and reused by every show() and dismiss() call.
    private val dialog = Dialog(UiAdapt.adapt(context.localize(), 390))

    private val scopeImpl = FloatingInputScopeDialogImpl(dialog)

    private val window get() = dialog.window!!

    val scope get() = scopeImpl as FloatingInputScope

    init {
        // Runs in init because a window feature must be requested before content is set, and
        // show() sets content.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.layoutNoLimits()
    }

    private fun resetWindowLayout() {

        window.decorView onClick {
            scope.editText.hideIm()
        }

        // STATE_VISIBLE asks for the keyboard when the window gains focus, and ADJUST_RESIZE
        // shrinks the window so the bottom-anchored input stays above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                .or(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        )

        window.setBackgroundDrawableResource(android.R.color.transparent)

        window.setDimAmount(0.00f)

        // With these flags cleared and the dim amount at zero, the screen behind the input is left
        // unchanged.
        window.clearFlags(0
                .or(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                .or(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        )

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
    }

    fun show() {

        scope.setContentView(R.layout.pppc_util_xfi_layout)

        // Runs after the layout is set so the block can reach its views. Source sync and default
        // attributes run afterwards, so single-line and IME settings override whatever the block
        // set.
        content(scope, this)

        resetWindowLayout()

        scope.actionView()?.onClick {
            scope.onAction?.invoke()
        }

        syncWithSourceView()

        applyDefaultAttributes()

        scope.editText.apply {

            // Removing the watcher before re-adding it keeps repeated show() calls from stacking
            // duplicate listeners.
            removeTextChangedListener(textWatcher)

            addTextChangedListener(textWatcher onTextChanged {

                scope.source?.setText(this@apply.text)
            })
        }

        scope.show()

        scope.editText.showIm()
    }

    fun dismiss() {
        scope.dismiss()
    }

    private fun applyDefaultAttributes() {

        scope.editText.apply {

            isSingleLine = true
            maxLines = 1

            imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

            isFocusable = true
            isFocusableInTouchMode = true
        }
    }

    private fun syncWithSourceView() {

        val source = scope.source ?: return

        scope.editText.apply {

            setTextColor(source.textColors)
            setHintTextColor(source.hintTextColors)

            setLinkTextColor(source.linkTextColors)

            setText(source.text)
            hint = source.hint

            // getSelectionStart returns -1 when the source has no selection, so this coerces it to
            // position 0.
            setSelection(Selection.getSelectionStart(source.text).coerceAtLeast(0))

            inputType = source.inputType

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textCursorDrawable = source.textCursorDrawable
            }

            scope.onSynchronized?.invoke(this)
        }
    }

    private class FloatingTextWatcher : TextWatcher {

        /**
         * Replaced on each show(), so only the latest echo-to-source block runs.
         */
        @Volatile
        private var block: ((Editable) -> Unit)? = null

        infix fun onTextChanged(block: (Editable) -> Unit): FloatingTextWatcher {
            this.block = block
            return this
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable) {
            block?.invoke(s)
        }
    }

    private val textWatcher = FloatingTextWatcher()
}
