package com.dalmeto.sdk.core.api

/**
 * Receives the outcome of a routed request: a response, or the failure that stopped it.
 */
interface Callback {
    fun onResponse(response: RouterResponse)

    fun onFailure(e: Throwable)
}
