/*
 * Turns text lines naming classes into instances and wraps values in dynamic proxies for an
 * interface type. parseText drops blank and '#'-prefixed lines, and parseLine resolves what
 * remains with Class.forName. For an enum it takes the first constant; otherwise it checks
 * assignability and calls the no-arg constructor. asCollection and notNullInstance build
 * java.lang.reflect.Proxy objects that route calls to InterfacesHandler or NotNullHandler.
 */
@file:JvmName("XSpiUtil")

package com.dalmeto.sdk.core

import com.dalmeto.sdk.core.ecxeption.SdkException
import com.dalmeto.sdk.core.internal.Clog
import com.dalmeto.sdk.core.proxy.InterfacesHandler
import com.dalmeto.sdk.core.proxy.NotNullHandler
import java.lang.reflect.Proxy

fun parseText(line: String?): String? {
    if (line == null) return null
    val trim = line.trim()
    // Trimming happens first, so "  # note " counts as a comment and yields null, while " a.B "
    // yields "a.B".
    if (trim.isEmpty() || trim.startsWith("#")) return null
    return trim
}

@Throws(SdkException::class)
fun <T> parseLine(str: String?, type: Class<T>): T? {
    val className = parseText(str) ?: return null
    return try {
        val clazz = Class.forName(className)
        when {

            clazz.isEnum -> {
                val constants = clazz.enumConstants
                if (constants.isEmpty()) {
                    throw SdkException("enum class $clazz at least declared member")
                }
                if (constants.size > 1) {
                    Clog.w("$clazz members: ${constants.joinToString(",")}, only ${constants[0]} applied")
                }
                constants[0] as T
            }

            else -> {
                if (!type.isAssignableFrom(clazz)) {
                    throw ClassCastException("$type unAssignableFrom $clazz")
                }
                clazz.getDeclaredConstructor().let {
                    // Making the constructor accessible lets classes with a private no-arg
                    // constructor be instantiated too.
                    it.isAccessible = true
                    it.newInstance() as T
                }
            }
        }
    } catch (e: Throwable) {
        // Every failure is rewrapped here, including ClassNotFoundException, the
        // ClassCastException above and even the enum SdkException.
        throw SdkException(e.message, e)
    }
}

fun <T> asCollection(c: Collection<T>, type: Class<out T>): T {
    return Proxy.newProxyInstance(type.classLoader, arrayOf<Class<*>>(type), InterfacesHandler(c)) as T
}

fun <T> notNullInstance(obj: T?, type: Class<out T>): T {
    return Proxy.newProxyInstance(type.classLoader, arrayOf<Class<*>>(type), NotNullHandler(obj)) as T
}

fun <T> Class<T>.notNullInstance() = notNullInstance(null, this)
