package com.beltador.trace

/**
 * Output and outcome of a TraceRoute run: onUpdate for each piece of text, then onSuccess or
 * onFailed, then onFinished.
 */
interface TraceRouteCallback : NativeTraceCallback {
    fun onUpdate(text: String) {}

    fun onSuccess(code: Int, text: String) {}

    fun onFailed(code: Int, text: String) {}

    fun onFinished(code: Int, text: String) {}
}
