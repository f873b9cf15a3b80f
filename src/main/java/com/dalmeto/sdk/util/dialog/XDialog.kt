/*
 * Dialog base that defaults to a full-window, transparent, no-limits layout and positions its
 * content by gravity inside the content frame, with taps beside the content cancelling it when
 * cancelable. The constructor localizes the context, applies defaultSetting, then runs the
 * caller's block; show applies the stored size and gravity, and focus gain or configuration change
 * reapplies the window flags without requesting features.
 */
package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalmeto.sdk.util.i18n.localize
import com.dalmeto.sdk.util.internal.UtilLog
import com.dalmeto.sdk.util.isLandscape
import com.dalmeto.sdk.util.isSquare
import com.dalmeto.sdk.util.layoutFullscreen
import com.dalmeto.sdk.util.layoutNoLimits
import com.dalmeto.sdk.util.noTitle
import com.dalmeto.sdk.util.onClick

open class XDialog @JvmOverloads constructor(
    context: Context, themeId: Int = 0,
    block: Dialog.() -> Unit = {}) : ConfigAwareDialog(context.localize(), themeId) {
    // Mirrors the framework's cancelable state, which Dialog does not expose.
    private var cancelableFlag = true
    val cancelable get() = cancelableFlag
    var windowGravity = Gravity.CENTER
    private var windowWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var windowHeight = ViewGroup.LayoutParams.MATCH_PARENT

    constructor(context: Context, block: Dialog.() -> Unit = {}) : this(context, 0, block)

    init {
        defaultSetting()
        block()
    }

    fun setWindowLayout(width: Int, height: Int) {
        windowWidth = width
        windowHeight = height
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        cancelableFlag  = flag
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // Matches Dialog, which itself turns cancelable on when touch-outside cancelling is
        // enabled.
        if (cancel && !cancelableFlag) cancelableFlag = true
    }

    override fun show() {
        super.show()
        // Runs after super.show, when the window and content view exist.
        window?.setLayout(windowWidth, windowHeight)
        setWindowGravity(windowGravity, cancelable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // false: requestFeature is only allowed before content is added.
        if (hasFocus) defaultSetting(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        defaultSetting(false)
    }
}

@JvmOverloads
fun Dialog.setWindowGravity(gravity: Int, cancelable: Boolean = false) {

    this.window?.setGravity(gravity)

    @Suppress("UNCHECKED_CAST")
    val group = findViewById<View>(android.R.id.content) as ViewGroup

    if (group.childCount > 0) {

        val view = group.getChildAt(0)
        // The content frame is a FrameLayout, so its child's params are FrameLayout params.
        val params = (view.layoutParams as FrameLayout.LayoutParams)

        params.gravity = gravity

        view.layoutParams = params

        if (cancelable) {

            view onClick {
                // consumes clicks on the content so they do not cancel the dialog
            }
        }
    }

    // Taps on the frame outside the child cancel; otherwise any earlier handler is removed.
    if (cancelable) {
        group onClick {
            cancel()
        }
    } else {
        group.setOnClickListener(null)
    }
}

@JvmOverloads
fun Dialog.contentCenter(cancelable: Boolean = false) {

    // The content root fills the window and gravity positions the child inside it.
    this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    setWindowGravity(Gravity.CENTER, cancelable)
}

@JvmOverloads
fun Dialog.defaultSetting(requestFeature: Boolean = true) {

    val window = this.window ?: return

    // Example: a 1080x1920 portrait display gives ratio 1.78, above 1.196319, so neither branch
    // applies and only no-limits and the transparent background are set.
    if (window.isSquare || window.isLandscape) {

        if (requestFeature) {
            // requestFeature throws once content is set, so a failure is logged and layout
            // continues.
            try {
                window.noTitle()
            } catch (throwable: Throwable) {
                UtilLog.w(throwable)
            }
        }

        window.layoutFullscreen()
    }

    window.layoutNoLimits()

    // The window shows no background of its own.
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
}
