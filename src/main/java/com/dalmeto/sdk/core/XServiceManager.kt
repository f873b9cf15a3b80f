/*
 * Keeps one implementation per XService interface and hands out dynamic proxies for them.
 * Implementations are registered directly or loaded on first request from an asset under
 * com/dalmeto/service named after the interface's fully qualified name; parseLine may turn each
 * line of that asset into an instance. The proxy handler is given a lookup into the map rather
 * than an instance.
 */
package com.dalmeto.sdk.core

import com.dalmeto.sdk.core.internal.Clog
import com.dalmeto.sdk.core.proxy.ProxyServiceHandler
import com.dalmeto.sdk.core.service.XService
import com.dalmeto.sdk.util.application
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

object XServiceManager {

    private val serviceMap = ConcurrentHashMap<Class<out XService>, XService>()

    /**
     * Listed once on first use; a failing listing leaves it empty, which turns off loading from
     * assets.
     */
    private val serviceNames: List<String> by lazy {
        try {
            application.assets.list("com/dalmeto/service")?.toList() ?: listOf()
        } catch (e: Exception) {
            Clog.d(e.stackTraceToString())
            listOf()
        }
    }

    @JvmStatic
    fun register(service: XService) {
        // Keyed by the service interface, so a second implementation of the same interface
        // replaces the first.
        serviceMap[getServiceInterface(service.javaClass)] = service
    }

    @JvmStatic
    fun unregister(service: XService) {
        serviceMap.remove(getServiceInterface(service.javaClass))
    }

    fun <T : XService> isRegistered(clazz: Class<T>): Boolean {
        // Matches the key exactly, so passing an implementation class rather than its interface
        // gives false.
        return serviceMap.containsKey(clazz)
    }

    @JvmStatic
    fun <T : XService> getService(clazz: Class<T>): T {
        val serviceInterface = getServiceInterface(clazz)
        Clog.i("getService ${clazz} of type ${serviceInterface}")
        if (!isRegistered(serviceInterface)) {
            tryRegisterService(serviceInterface)
        }
        val r = Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), ProxyServiceHandler {
            serviceMap[clazz]
        }) as T
        return r
    }

    inline fun <reified T: XService> getService() = getService(T::class.java)

    /**
     * Like getService, but null when no implementation is registered or named in the assets.
     */
    @JvmStatic
    fun <T : XService> getServiceOrNull(clazz: Class<T>): T? {
        val serviceInterface = getServiceInterface(clazz)
        if (!isRegistered(serviceInterface)) {
            tryRegisterService(serviceInterface)
        }
        return if (isRegistered(serviceInterface)) getService(clazz) else null
    }

    private fun <T : XService> tryRegisterService(api: Class<T>) {
        try {
            Clog.i("tryRegisterService $api")
            val fileName = serviceNames
                .binarySearch { it.compareTo(api.name) }.takeIf { it >= 0 }?.let { serviceNames[it] } ?: return
            val path = "com/dalmeto/service/${fileName}"
            Clog.i("tryRegisterService path $path")
            // Every parsed line is registered, so if several lines name implementations of the
            // same interface, the last one wins.
            application.assets.open(path).reader().readLines()
                .forEach { line ->
                    parseLine(line, api)?.let { s ->
                        register(s)
                        Clog.d("auto load $api impl: $s")
                    }
                }
        } catch (e: Exception) {
            Clog.d(e.stackTraceToString())
        }
    }

    /**
     * An XService interface maps to itself. A class maps to the first directly declared interface
     * that extends XService, and first throws when there is none.
     */
    private fun <T: XService> getServiceInterface(clazz: Class<T>): Class<out XService> {
        if (clazz.isInterface and XService::class.java.isAssignableFrom(clazz)) {
            return clazz
        }
        return clazz.interfaces.first { XService::class.java.isAssignableFrom(it) } as Class<out XService>
    }

}
