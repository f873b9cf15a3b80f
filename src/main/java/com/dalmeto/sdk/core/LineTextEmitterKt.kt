/*
 * Factory functions that turn lambdas into LineTextEmitter and LineTextReceiver objects, each
 * forwarding its arguments straight to the wrapped block.
 */
package com.dalmeto.sdk.core

fun LineTextEmitter(block: (LineTextReceiver) -> Unit) =
    object : LineTextEmitter {
        override fun emit(receiver: LineTextReceiver) = block(receiver)
    }

fun LineTextReceiver(onReceived: (number: Int, text: String?, path: String) -> Unit) =
    object : LineTextReceiver {
        override fun onReceived(number: Int, text: String?, path: String) =
            onReceived(number, text, path)
    }
