/*
 * Finds implementation classes from text lines supplied by the emitter and returns instances of
 * those assignable to a requested type. The first getInstances call runs checkInit, which loads
 * each listed class once into a queue. Later calls filter that queue per type and keep the
 * matching class lists in a softly held cache. Instances are built anew on every call, trying enum
 * constants first, then a static final INSTANCE singleton, then a public no-argument constructor.
 */
package com.dalmeto.sdk.core

import com.dalmeto.sdk.core.ecxeption.SdkException
import com.dalmeto.sdk.core.internal.Clog
import com.dalmeto.sdk.core.internal.InterfacesEmitterDelegate
import java.lang.ref.SoftReference
import java.lang.reflect.Modifier
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue

object XInterfaceManager {
    /**
     * Held softly so memory pressure can reclaim it, and the map is recreated empty once cleared.
     */
    private var cache = SoftReference<MutableMap<Class<*>, MutableList<Class<*>>>>(LinkedHashMap())
    /**
     * Assigned only after a full emit succeeds, so a failed load is retried on the next call.
     */
    private lateinit var classes: Queue<Class<*>>

    internal var lineTextEmitter by InterfacesEmitterDelegate()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getInstances(type: Class<T>): List<T> {
        checkInit()
        val list = mutableListOf<Any>()

        // Only the class lists are cached, never the instances.
        val cacheList: MutableList<Class<*>> = synchronized(this) {
            var cacheMap = cache.get()
            if (cacheMap == null) {
                cacheMap = LinkedHashMap()
                cache = SoftReference(cacheMap)
            }
            var cacheList: MutableList<Class<*>>? = cacheMap[type]
            if (cacheList == null) {
                cacheList = ArrayList()
                cacheList.addAll(
                    classes.filter { type.isAssignableFrom(it) }
                )
                cacheMap[type] = cacheList
            }
            cacheList
        }
        cacheList.forEach { cls ->
            if (cls.isEnum) {
                //枚举类
                int@ do {
                    // A null constant array adds nothing, and the class is still skipped.
                    list.addAll(cls.enumConstants ?: break@int)
                } while (false)
                return@forEach
            }
            var item: Any? = null
            //单例（包括kt的object类型）
            int@ do {
                item = try {
                    //kt的object类型的语法糖 generates a static field called INSTANCE.
                    val field = cls.getField("INSTANCE")
                    if (cls.isAssignableFrom(field.type)
                        && Modifier.isStatic(field.modifiers)
                        && Modifier.isFinal(field.modifiers)
                    ) {
                        field.isAccessible = true
                        field[null]
                    } else null
                } catch (e: NoSuchFieldException) {
                    // A missing field, a field failing these checks or a read error leaves item
                    // null, so the constructor path below is used.
                    break@int
                } catch (t: Throwable) {
                    Clog.w(null, t); null
                }
            } while (false)
            if (item != null && cls.isInstance(item)) {
                list.add(item)
                return@forEach
            }

            // 普通类 newInstance
            val constructor = cls.getConstructor()
            constructor.isAccessible = true
            list.add(constructor.newInstance())
        }
        return list.toList() as List<T>
    }

    @JvmStatic
    @Synchronized
    private fun checkInit() {
        if (XInterfaceManager::classes.isInitialized) return

        // With capacity 200, a further add throws, and that error is rethrown as SdkException.
        val queue = ArrayBlockingQueue<Class<*>>(200)
        lineTextEmitter.emit(LineTextReceiver { lineNum, text, filePath ->
            val classPath = parseText(text) ?: return@LineTextReceiver
            try {
                val cls = Class.forName(classPath)
                if (Modifier.isAbstract(cls.modifiers)) {
                    Clog.w(
                        "$filePath:$lineNum $text is abstract, can't be instantiated"
                    )
                    return@LineTextReceiver
                }
                // Non-static nested classes need an outer instance, so the no-argument constructor
                // can't build them.
                if (cls.enclosingClass != null && !Modifier.isStatic(cls.modifiers)) {
                    Clog.w("$filePath:$lineNum $text is inner class, it must be static")
                    return@LineTextReceiver
                }
                queue.add(cls)
            } catch (e: Throwable) {
                throw SdkException(e.message, e)
            }
        })
        classes = queue
    }
}
