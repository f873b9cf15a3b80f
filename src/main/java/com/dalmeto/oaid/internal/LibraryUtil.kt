package com.dalmeto.oaid.internal

/**
 * Asks a class loader for the path of a native library.
 */
object LibraryUtil {
    /**
     * @return the absolute path, or null when the loader does not know the library
     */
    fun findLibrary(loader: ClassLoader, libname: String): String? {
        var type: Class<*>? = loader.javaClass
        while (type != null) {
            try {
                val method = type.getDeclaredMethod("findLibrary", String::class.java)
                method.isAccessible = true
                return method.invoke(loader, libname) as String?
            } catch (e: NoSuchMethodException) {
                type = type.superclass
            } catch (e: Exception) {
                System.err.println(e)
                return null
            }
        }
        return null
    }
}
