package com.dalmeto.sdk.util.ui

import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object UiAdapt {
    /**
     * Returns a context whose density makes the screen's short side measure [designWidthDp] dp,
     * so layouts drawn for that width fit every screen.
     */
    @JvmStatic
    fun adapt(context: Context, designWidthDp: Int): Context {
        val metrics = context.resources.displayMetrics
        val config = Configuration(context.resources.configuration)
        config.densityDpi = minOf(metrics.widthPixels, metrics.heightPixels) * DisplayMetrics.DENSITY_DEFAULT / designWidthDp
        return context.createConfigurationContext(config)
    }
}
