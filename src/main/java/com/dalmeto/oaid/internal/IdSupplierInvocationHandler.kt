package com.dalmeto.oaid.internal

import com.dalmeto.oaid.IPermissionCallback
import com.dalmeto.oaid.IdSupplier
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Serves [IdSupplier] from the SDK's supplier [real]. Methods an older SDK lacks answer as
 * [IdSupplier.Default]; a permission callback is handed over as a proxy of the SDK's callback type.
 */
internal class IdSupplierInvocationHandler(private val real: Any) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val params = args ?: emptyArray()
        val target = real.javaClass.methods.firstOrNull {
            it.name == method.name && it.parameterTypes.size == params.size
        } ?: return method.invoke(IdSupplier.Default, *params)
        val converted = params.mapIndexed { i, arg ->
            if (arg is IPermissionCallback) {
                @Suppress("UNCHECKED_CAST")
                proxy(target.parameterTypes[i] as Class<Any>, arg)
            } else arg
        }
        return try {
            target.invoke(real, *converted.toTypedArray())
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
