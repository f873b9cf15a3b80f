/*
 * Router base class that subscribes itself to the init service the first time a request reaches
 * its pre-accept step.
 */
package com.dalmeto.sdk.core

import com.dalmeto.sdk.core.api.RouterRequest
import com.dalmeto.sdk.core.impl.SimpleRouter
import com.dalmeto.sdk.core.service.InitService

abstract class InitServiceRouter : SimpleRouter(), InitService.OnInitListener {
    private val oneshot by lazy { getService().onInitSticky(this) }

    override fun preAccept(request: RouterRequest) {
        // Reading the lazy value runs the registration only once.
        oneshot
    }

    companion object {
        fun getService(): InitService = XServiceManager.getService(InitService::class.java)
    }
}
