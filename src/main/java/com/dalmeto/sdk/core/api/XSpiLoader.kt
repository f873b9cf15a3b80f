package com.dalmeto.sdk.core.api

import android.content.Context

/**
 * Loads the implementations of [type] named under the asset directory [path].
 */
interface XSpiLoader<T> {
    val path: String
    val type: Class<*>
    val impls: List<T>

    /**
     * Returns one instance standing for every loaded implementation, or null when nothing loads.
     */
    fun load(context: Context): T?
}
