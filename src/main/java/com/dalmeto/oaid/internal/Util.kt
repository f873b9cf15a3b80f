/*
 * Reflection helpers shared by the integrations: reading a declared field statically or from a
 * fresh no-argument instance, with any failure printed and turned into null, and building dynamic
 * proxies that bridge this library's IdentifierListener and IdSupplier to the SDK's interfaces.
 * source() unwraps exception chains so callers can examine the SDK's original error, and
 * findLibrary defers to LibraryUtil.
 */
@file:JvmName("Util")

package com.dalmeto.oaid.internal

import com.dalmeto.oaid.IdSupplier
import com.dalmeto.oaid.IdentifierListener
import java.lang.reflect.Proxy

fun getInstanceField(
    fullQualifiedClassName: String,
    fieldName: String
): Any? {
    return try {
        val clazz = Class.forName(fullQualifiedClassName)
        val field = clazz.getDeclaredField(fieldName)
        field.isAccessible = true

        // The field is read from a newly constructed instance via the declared no-argument
        // constructor, so a class without one makes the function return null.
        val cons = clazz.getDeclaredConstructor()
        cons.isAccessible = true
        val instance = cons.newInstance()

        field.get(instance)
    } catch (e: Throwable) {
        System.err.println(e)
        null
    }
}

fun getStaticField(fullQualifiedClassName: String, fieldName: String): Any? {
    return try {
        val field = Class.forName(fullQualifiedClassName).getDeclaredField(fieldName)
        field.isAccessible = true
        field.get(null)
    } catch (e: Throwable) {
        System.err.println(e)
        null
    }
}

/**
 * 代理MdidSdkHelper.InitSdk需要的回调接口
 * @receiver identifierListener
 * @param IIdentifierListener Class com.bun.miitmdid.interfaces.IIdentifierListener
 * @return proxy
 * */
fun IdentifierListener?.proxyListener(IIdentifierListener: Class<*>): Any? {
    // A null listener yields a null callback, which is then passed to the SDK as is.
    val callback = if (null != this) {
        Proxy.newProxyInstance(
            IdSupplier::class.java.classLoader,
            arrayOf(IIdentifierListener),
            IdentifierListenerInvocationHandler(this)
        )
    } else {
        null
    }
    return callback
}

/**
 * realSupplier: SDK的IdSupplier实例
 * */
fun proxyIdSupplier(realSupplier: Any): IdSupplier {
    val proxy = Proxy.newProxyInstance(
        IdSupplier::class.java.classLoader,
        arrayOf<Class<*>>(IdSupplier::class.java),
        IdSupplierInvocationHandler(realSupplier)
    )

    return proxy as IdSupplier
}

/**
 * 代理对象
 * @param T    代理接口类型
 * @param real 真正对象
 */
inline fun <reified T> proxy(real: Any): T {
    return proxy(T::class.java, real)
}

/**
 * 代理对象
 * @param T    代理接口类型
 * @param clazz   Class<T>
 * @param real 真正对象
 */
fun <T> proxy(clazz: Class<T>, real: Any): T {
    return Proxy.newProxyInstance(
        clazz.classLoader,
        arrayOf(clazz),
        ForewordHandler(real)
    ) as T
}

/* 返回最内层的cause */
fun Throwable.source(): Throwable {
    // Recurses to the end of the cause chain; a throwable with no cause returns itself.
    val cause = this.cause
    return if (cause != null) {
        cause.source()
    } else this
}

@JvmOverloads
fun findLibrary(libname: String, loader: ClassLoader = LibraryUtil.javaClass.classLoader!!): String? {
    return LibraryUtil.findLibrary(loader, libname)
}
