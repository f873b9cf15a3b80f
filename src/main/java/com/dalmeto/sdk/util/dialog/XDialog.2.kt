package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalmeto.sdk.util.Windows
import com.dalmeto.sdk.util.internal.UtilLog
import com.dalmeto.sdk.util.onClick

@JvmOverloads
fun Dialog.setWindowGravity(gravity: Int, cancelable: Boolean = false) {

    this.window?.setGravity(gravity)

    @Suppress("UNCHECKED_CAST")
    val group = findViewById<View>(android.R.id.content) as ViewGroup

    if (group.childCount > 0) {

        val view = group.getChildAt(0)
        // The cast assumes the first child of the content root has FrameLayout params, which
        // gravity needs; other params throw here.
        val params = (view.layoutParams as FrameLayout.LayoutParams)

        params.gravity = gravity

        view.layoutParams = params

        if (cancelable) {

            view onClick {
                // consumes clicks on the content so they do not cancel the dialog
            }
        }
    }

    if (cancelable) {
        // Taps that reach the content root outside the child cancel the dialog. When cancelable,
        // the child consumes its own taps so they never get here.
        group onClick {
            cancel()
        }
    }
}

@JvmOverloads
fun Dialog.contentCenter(cancelable: Boolean = false) {

    // -1 is MATCH_PARENT for both sides, so the content root fills the window and gravity
    // positions the child inside it.
    this.window?.setLayout(-1, -1)

    setWindowGravity(Gravity.CENTER, cancelable)
}

@JvmOverloads
fun Dialog.defaultSetting(requestFeature: Boolean = true) {

    val window = this.window ?: return

    if (Windows.isSquire(window) || Windows.isLandscape(window)) {

        if (requestFeature) {
            // Errors are only logged, so the fullscreen and no-limits layout still applies.
            try {
                Windows.noTitle(window)
            } catch (throwable: Throwable) {
                UtilLog.w(throwable)
            }
        }

        Windows.layoutFullscreen(window)
    }

    Windows.layoutNoLimits(window)

    // Colour 0 is fully transparent, so the window shows no background of its own.
    window.setBackgroundDrawable(ColorDrawable(0))
}
