/*
 * Resolves service implementations by interface type or by path through a list of loaders, caching
 * each loaded proxy. Every public lookup funnels through getOrLoad, which first runs checkAndInit,
 * then picks the first loader matching a predicate and caches its result under both path and type.
 * findImpl also returns that loader's impls collection.
 */
package com.dalmeto.sdk.core

import android.app.Application
import com.dalmeto.sdk.core.api.IActivityCallback
import com.dalmeto.sdk.core.api.IApplicationCallback
import com.dalmeto.sdk.core.api.IRouter
import com.dalmeto.sdk.core.api.XSpiLoader
import com.dalmeto.sdk.core.ecxeption.SdkIllegalParameterException
import com.dalmeto.sdk.core.internal.AssetsLoader
import com.dalmeto.sdk.core.internal.Clog
import com.dalmeto.sdk.util.application
import com.dalmeto.sdk.util.SdkUtil

object XSpi {

    const val SPI_LOADER = "com/dalmeto/spiloader"

    const val SPI_APPLICATION = "com/dalmeto/application"
    const val SPI_ACTIVITY = "com/dalmeto/activity"
    const val SPI_ROUTER = "com/dalmeto/router"
    const val SPI_SERVICE = "com/dalmeto/service"
    const val SPI_INTERFACES = "com/dalmeto/interfaces"

    /**
     * Searched in registration order, so when two loaders match the same condition the earlier one
     * wins.
     */
    private val loaders = ArrayList<XSpiLoader<*>>()
    private val spiMap = HashMap<String, SpiInfo>()
    private val spiClassMap = HashMap<Class<*>, SpiInfo>()

    private var initialized = false

    @JvmStatic
    fun registerSpiLoader(loader: XSpiLoader<*>) {
        loaders.add(loader)
    }

    @JvmStatic
    @Synchronized
    fun checkAndInit(app: Application) {
        if (!initialized) {
            // The clear runs only on first initialization, so any loader registered before the
            // first call is dropped.
            loaders.clear()
            // The loaded XSpiLoader's own load is called with the app, and its return value is
            // discarded.
            AssetsLoader.create(SPI_LOADER, XSpiLoader::class.java)
                .load(app)
                ?.load(app)
            registerSpiLoader(AssetsLoader.create(SPI_APPLICATION, IApplicationCallback::class.java))
            registerSpiLoader(AssetsLoader.create(SPI_ACTIVITY, IActivityCallback::class.java))
            registerSpiLoader(AssetsLoader.create(SPI_ROUTER, IRouter::class.java))
            initialized = true
        }

        if (SdkUtil.app == null) {
            SdkUtil.init(app)
        }
        XSdk.checkApplicationInitialized(app)
    }

    inline fun <reified T> getOrDefault(
        path: String,
        def: T = T::class.java.notNullInstance()
    ) = getOrDefault(path, T::class.java, def)

    inline fun <reified T> getOrDefault(): T = getOrDefault(T::class.java)

    @JvmStatic
    fun <T> findImpl(clazz: Class<T>): Collection<T> {
        checkInterface(clazz)
        return findImpl { it.type == clazz }
    }

    @JvmStatic
    fun <T> findImpl(path: String): Collection<T> = findImpl { it.path == path }

    @JvmStatic
    fun <T> findImpl(condition: (XSpiLoader<*>) -> Boolean): Collection<T> {
        // Called for its side effect of initializing and caching the proxy before impls is read
        // from the matching loader.
        getOrLoad(condition)
        return (loaders.firstOrNull(condition) as? XSpiLoader<T>)?.impls ?: emptyList()
    }

    @JvmStatic
    fun <T> get(clazz: Class<T>): T? {
        checkInterface(clazz)
        return getOrLoad { it.type == clazz } as? T
    }

    @JvmStatic
    @JvmOverloads
    fun <T> getOrDefault(clazz: Class<T>, def: T = clazz.notNullInstance()): T = get(clazz) ?: def

    @JvmStatic
    fun <T> get(path: String): T? = getOrLoad { it.path == path } as? T

    @JvmStatic
    @JvmOverloads
    fun <T> getOrDefault(
        path: String,
        clazz: Class<T>,
        def: T = clazz.notNullInstance()
    ): T = get<T>(path) ?: def

    /**
     * Rejects classes and other non-interface types before any loading happens.
     */
    private fun <T> checkInterface(serviceType: Class<T>) {
        if (!serviceType.isInterface) {
            throw SdkIllegalParameterException("service type must be interface: $serviceType")
        }
    }

    @Synchronized
    private fun getOrLoad(condition: (XSpiLoader<*>) -> Boolean): Any? {
        checkAndInit(application)
        val loader = loaders.firstOrNull(condition) ?: return null
        val clazz = loader.type
        val path = loader.path
        checkInterface(clazz)
        // Path is checked before type, so two loaders with different paths but the same type share
        // the first cached proxy.
        var info = spiMap[path] ?: spiClassMap[clazz]
        if (info != null) {
            return info.proxy
        }
        // A null proxy is cached too, so a loader whose load returns null is not retried.
        val proxy = loader.load(application)
        Clog.d("load from $loader")
        info = SpiInfo(path, clazz, proxy)
        spiMap[path] = info
        spiClassMap[clazz] = info
        return proxy
    }

    private data class SpiInfo(
        var path: String,
        var type: Class<*>? = null,
        var proxy: Any? = null
    )
}
