package com.dalmeto.oaid.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Forwards each call to the method of the same name and arity on [real].
 */
internal class ForewordHandler(private val real: Any) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val params = args ?: emptyArray()
        val target = real.javaClass.methods.first {
            it.name == method.name && it.parameterTypes.size == params.size
        }
        return try {
            target.invoke(real, *params)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
