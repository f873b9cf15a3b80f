package com.dalmeto.sdk.util.interfaces

/**
 * Told true when the app comes to the front and false when it goes to the back.
 */
fun interface OnStageChangedListener {
    fun onStageChanged(front: Boolean)
}
