/*
 * Top-level functions that Java calls as static methods of Apps; each passes the listener straight
 * to the same-named method of InternalComponentCallbacks.
 */
@file:JvmName("Apps")
@file:JvmMultifileClass

package com.dalmeto.sdk.util

import com.dalmeto.sdk.util.interfaces.OnConfigurationChangedListener
import com.dalmeto.sdk.util.internal.InternalComponentCallbacks

fun registerOnConfigurationChangedListener(listener: OnConfigurationChangedListener) =
    InternalComponentCallbacks.registerOnConfigurationChangedListener(listener)

fun unregisterOnConfigurationChangedListener(listener: OnConfigurationChangedListener) =
    InternalComponentCallbacks.unregisterOnConfigurationChangedListener(listener)
