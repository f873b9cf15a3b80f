/*
 * Dialog that registers itself for configuration-change callbacks while its window is attached and
 * unregisters on detach, so callbacks arrive only during that span; subclasses override
 * onConfigurationChanged.
 */
package com.dalmeto.sdk.util.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import com.dalmeto.sdk.util.interfaces.OnConfigurationChangedListener
import com.dalmeto.sdk.util.registerOnConfigurationChangedListener
import com.dalmeto.sdk.util.unregisterOnConfigurationChangedListener

open class ConfigAwareDialog @JvmOverloads constructor(context: Context, @StyleRes themeResId: Int = 0) : Dialog(context, themeResId), OnConfigurationChangedListener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerOnConfigurationChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterOnConfigurationChangedListener(this)
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {}
}
