/*
 * Loads implementations listed in asset files under one asset directory. load lists that
 * directory, reads each file in name order line by line, and turns each line into an instance
 * through parseLine. The instances are collected in a shared list, and load returns asCollection
 * of that list. impls hands out a copy of the list built by the latest load call.
 */
package com.dalmeto.sdk.core.internal

import android.content.Context
import com.dalmeto.sdk.core.asCollection
import com.dalmeto.sdk.core.parseLine
import com.dalmeto.sdk.core.api.XSpiLoader
import com.dalmeto.sdk.core.ecxeption.SdkException
import com.dalmeto.sdk.util.tryGet
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader

class AssetsLoader<T>(
    override val path: String,
    override val type: Class<*>
) : XSpiLoader<T> {

    companion object {
        // Empty stream used when an asset file can't be opened
        private val EOF by lazy {
            object : InputStream() {
                override fun read(): Int = -1
            }
        }

        inline fun <reified T : Any> create(path: String): XSpiLoader<T> {
            return create(path, T::class.java)
        }

        @JvmStatic
        fun <T> create(path: String, type: Class<T>): XSpiLoader<T> {
            return AssetsLoader(path, type)
        }
    }

    private val instances = ArrayList<T>()

    override val impls: List<T>
        get() = instances.toList()

    @Suppress("UNCHECKED_CAST")
    override fun load(context: Context): T? {
        // The list is cleared first so that repeated load calls don't stack entries from earlier
        // runs.
        instances.clear()
        val fileNames = try {
            // A null listing or an exception while listing ends load with null and leaves
            // instances empty.
            context.assets.list(path) ?: return null
        } catch (e: Exception) {
            Clog.w(th = e)
            return null
        }
        // 名称列表排序，升序，再次获取各文件内容
        fileNames.sort()
        fileNames.forEach { fileName ->
            val filePath = "$path/${fileName}"
            val inputStream = tryGet { context.assets.open(filePath) } ?: EOF
            // 合并配置文件文件内容
            LineNumberReader(InputStreamReader(inputStream)).use { reader -> reader.run counter@{
                var line: String?
                while (null != this@counter.readLine().also { line = it }) {
                    try {
                        (parseLine(line!!, type) as T?)?.apply { instances.add(this) }
                        Clog.d("load impl: $filePath:${lineNumber} $line")
                    } catch (e: SdkException) {
                        Clog.w("load impl fail: $filePath:${lineNumber} $line", e)
                    }
                }
            } }
        }
        // A copy is passed, so later load calls cannot change the list given to asCollection.
        return asCollection(instances.toList(), type) as T?
    }

    override fun toString(): String {
        return "AssetsLoader[path=$path, type=$type]"
    }
}
