package com.dalmeto.sdk.core.internal

import com.dalmeto.sdk.core.LineTextEmitter
import com.dalmeto.sdk.core.LineTextReceiver

/**
 * Emits no lines; used where no assets can be read.
 */
internal object EmptyLineTextEmitter : LineTextEmitter {
    override fun emit(receiver: LineTextReceiver) = Unit
}
