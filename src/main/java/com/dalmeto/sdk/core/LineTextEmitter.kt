package com.dalmeto.sdk.core

/**
 * Source of text lines, each handed to a [LineTextReceiver].
 */
interface LineTextEmitter {
    fun emit(receiver: LineTextReceiver)
}
