/*
 * Fun interface, so a lambda can serve as a configuration change callback.
 */
package com.dalmeto.sdk.util.interfaces

import android.content.res.Configuration

fun interface OnConfigurationChangedListener {
    fun onConfigurationChanged(newConfig: Configuration)
}
