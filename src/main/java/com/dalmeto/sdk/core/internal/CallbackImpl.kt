/*
 * Turns a Callback into a plain function. Both outcomes become a RouterResponse tied to the
 * original request and passed to cb. A failure is reported with ret -1, the exception's message
 * and the exception itself.
 */
package com.dalmeto.sdk.core.internal

import com.dalmeto.sdk.core.api.Callback
import com.dalmeto.sdk.core.api.RouterRequest
import com.dalmeto.sdk.core.api.RouterResponse

class CallbackImpl (
    private val request: RouterRequest,
    private val cb: (RouterResponse) -> Unit): Callback {

    override fun onFailure(e: Throwable) {
        RouterResponse.Builder()
            .ret(-1)
            .request(this.request)
            .msg(e.message)
            .exception(e)
            .build()
            .run(cb::invoke)
    }

    override fun onResponse(response: RouterResponse) {
        response.newBuilder()
            .request(this.request)
            .build()
            .run(cb::invoke)
    }
}
