package com.dalmeto.sdk.core.api

/**
 * Takes the JSON text ({"url": ..., "content": ...}) that XSdk sends back to the game.
 */
fun interface GameCallback {
    fun onResult(result: String)
}
