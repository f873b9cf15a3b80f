/*
 * Invokes each proxied method on a service fetched from creator per call; static methods run
 * without a receiver, and a null service yields null.
 */
package com.dalmeto.sdk.core.proxy

import java.lang.reflect.Method
import java.lang.reflect.Modifier

class ProxyServiceHandler(private val creator: () -> Any?) : ObjectHandler() {
    override fun actualInvoke(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        if(Modifier.isStatic(method.modifiers)) return method.invoke(null, *(args ?: emptyArray<Any>()))
        val service = this.creator() ?: return null
        return method.invoke(service, *(args ?: emptyArray<Any>()))
    }
}
