package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.ViewGroup
import com.dalmeto.sdk.util.i18n.localize

open class XDialog @JvmOverloads constructor(
    context: Context, themeId: Int = 0,
    block: Dialog.() -> Unit = {}) : ConfigAwareDialog(context.localize(), themeId) {
    private var cancelableFlag = true
    val cancelable get() = cancelableFlag
    var windowGravity = Gravity.CENTER
    private var windowWidth = ViewGroup.LayoutParams.MATCH_PARENT
    private var windowHeight = ViewGroup.LayoutParams.MATCH_PARENT

    constructor(context: Context, block: Dialog.() -> Unit = {}) : this(context, 0, block)

    init {
        // Defaults are applied before block, so settings made in block take precedence.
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
        // Cancel on outside touch implies cancelable, so the flag is raised; passing false leaves
        // cancelableFlag unchanged.
        if (cancel && !cancelableFlag) cancelableFlag = true
    }

    override fun show() {
        super.show()
        // Stored size and gravity are reapplied on every show; setWindowLayout takes effect at the
        // next show.
        window?.setLayout(windowWidth, windowHeight)
        setWindowGravity(windowGravity, cancelable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) defaultSetting(false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        defaultSetting(false)
    }
}
