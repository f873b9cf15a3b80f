/*
 * Makes an EditText that, in chosen screen orientations, stops taking focus and instead opens an
 * XFloatingInput dialog when clicked. The mode comes from the floatImOrientation XML attribute or
 * property. The current orientation is read on attach and on configuration changes. onStateChanged
 * uses both values to set focusability and the click listener.
 */
package com.dalmeto.sdk.util.widget

import android.content.Context
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import com.dalmeto.sdk.util.R
import com.dalmeto.sdk.util.isPortrait
import com.dalmeto.sdk.util.dialog.FloatingInputScope
import com.dalmeto.sdk.util.dialog.XFloatingInput
import com.dalmeto.sdk.util.showIm
import com.dalmeto.sdk.util.ui.ViewState
import com.dalmeto.sdk.util.ui.rememberState

class FloatEditText : EditText, ViewState {

    constructor(context: Context) : this(context, null, android.R.attr.editTextStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.FloatEditText, defStyleAttr, 0
        )
        // Values match the companion constants; a missing attribute gives FLOAT_LANDSCAPE.
        floatImOrientation = array.getInt(R.styleable.FloatEditText_floatImOrientation, FLOAT_LANDSCAPE)
        array.recycle()
    }

    /**
     * Built on first click; its content callback syncs the dialog with this field, then runs
     * onFloatImContent.
     */
    private val input: XFloatingInput by lazy {
        XFloatingInput(context) {
            syncWith(this@FloatEditText)
            onFloatImContent?.invoke(this, it)
        }
    }

    /**
     * The action dismisses the dialog, then finds the view named by nextFocusForwardId. A
     * touch-focusable EditText gets focus and the keyboard; any other view is clicked. Nothing
     * happens if no such view exists.
     */
    fun defaultOnAction(scope: FloatingInputScope, input: XFloatingInput): () -> Unit
    {
        return {
            scope.dismiss()
            rootView.findViewById<View>(this.nextFocusForwardId)?.let {
                if (it is EditText && it.isFocusableInTouchMode) {
                    it.requestFocus()
                    it.showIm()
                } else {
                    it.performClick()
                }
            }
        }
    }

    /**
     * By default the dialog's action moves on to the next field; setting this to null leaves the
     * action unset.
     */
    var onFloatImContent: (FloatingInputScope.(XFloatingInput) -> Unit)? = {
        this.onAction = defaultOnAction(this,it)
    }

    var floatImOrientation by rememberState(FLOAT_LANDSCAPE)

    private var orientation by rememberState { getCurrentOrientation() }

    override fun onStateChanged() {

        println("$this" +
                "orientation=$orientation"
        )

        // Example: with FLOAT_PORTRAIT in landscape, isFloat is false, so the field edits inline.
        // Unknown values also give false.
        val isFloat = when (floatImOrientation) {
            FLOAT_NONE -> false
            FLOAT_ALL -> true
            FLOAT_PORTRAIT -> orientation == ORIENTATION_PORTRAIT
            FLOAT_LANDSCAPE -> orientation == ORIENTATION_LANDSCAPE
            else -> false
        }

        if (isFloat) {

            // Without focus, a tap reaches the click listener, which opens the dialog instead of
            // editing inline.
            super.setFocusable(false)
            super.setFocusableInTouchMode(false)

            setOnClickListener {
                input.show()
            }

        } else {

            super.setFocusable(true)
            super.setFocusableInTouchMode(true)
            setOnClickListener(null)

        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientation = newConfig.orientation
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes orientation on attach, in case it changed while the view was detached.
        orientation = getCurrentOrientation()
    }

    /**
     * Any orientation that is not portrait counts as landscape.
     */
    private fun getCurrentOrientation() =
        if (context.isPortrait) ORIENTATION_PORTRAIT else ORIENTATION_LANDSCAPE

    companion object {
        const val FLOAT_LANDSCAPE = 0
        const val FLOAT_PORTRAIT = 1
        const val FLOAT_ALL = 2
        const val FLOAT_NONE = -1
    }
}
