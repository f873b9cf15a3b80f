/*
 * Answers every call on a proxied provider interface by reading the static field named after the
 * called method from the library's config class.
 */
package com.dalmeto.compat.tlog.internal;

import com.beltador.eki_library.log.PGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ConfigFieldHandler implements InvocationHandler {

    /**
     * Null when that class is absent, and then every call returns null.
     */
    public Class<?> configClass;

    public ConfigFieldHandler() {
        try {
            configClass = Class.forName("com.dalmeto.tlog.TLogConfig");
        } catch (ClassNotFoundException e) {
            Reflections.logError(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (configClass == null)
            return null;
        try {
            return configClass.getDeclaredField(method.getName()).get(null);
        } catch (NoSuchFieldException e) {
            PGLog.d(e.toString());
            if (method.getName().equals("_class_Converter")){
                return Reflections.loadClass("com.beltador.gamelib.function.Converter");
            }
            return null;
        } catch (IllegalAccessException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the given throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
