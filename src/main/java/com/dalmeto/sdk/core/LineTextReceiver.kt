/*
 * Receives each line a LineTextEmitter emits, with its number and path.
 */
package com.dalmeto.sdk.core

interface LineTextReceiver {
    fun onReceived(number: Int, text: String?, path: String)
}
