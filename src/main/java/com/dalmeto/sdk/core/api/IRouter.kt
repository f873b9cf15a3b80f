/*
 * Routing contract in which preAccept and postAccept default to no-ops around a required accept.
 */
package com.dalmeto.sdk.core.api

interface IRouter {

    fun preAccept(request: RouterRequest) = Unit

    @InterceptBoolRet(value = true, msg = " <- accepted")
    fun accept(request: RouterRequest, callback: Callback): Boolean

    fun postAccept(response: RouterResponse) = Unit

}
