/*
 * Builds java.lang.reflect.Proxy objects for interfaces. noNPE substitutes a no-op implementation
 * for a null target, and main wraps a target so that every call is posted to the Android main
 * looper. Each proxied call returns whatever ReflectUtil.defaultValue gives for the method's
 * return type. checkInterfaces requires a non-empty list of interface types, and they must be
 * visible from this class's loader.
 */
package com.beltador.gamelib.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@SuppressWarnings("unchecked")
public class Functional {

    private static final ClassLoader LOADER = Functional.class.getClassLoader();

    private static void checkInterfaces(Class<?>... interfaces) {
        if (interfaces == null || interfaces.length == 0) {
            throw new RuntimeException("interfaces must not null");
        }
        for (Class<?> cls : interfaces) {
            if (!cls.isInterface()) {
                throw new RuntimeException(cls + " is not a interface Type");
            }
        }
    }

    /**
     * The call returns at once with the default value, while the real method runs later on the
     * main thread and its result is discarded; a null t is first replaced by the no-op proxy.
     */
    public static <T> T main(T t, Class<?>... interfaces) {
        checkInterfaces(interfaces);
        return (T) proxy(new MainThreadInvocation(noNPE(t, interfaces)), interfaces);
    }

    /**
     * A non-null t is returned as is, without checking interfaces.
     */
    public static <T> T noNPE(T t, Class<?>... interfaces) {
        if (t != null) {
            return t;
        }
        checkInterfaces(interfaces);
        return (T) proxy(new DefaultImpl(), interfaces);
    }

    public static <T> T proxy(InvocationHandler handler, Class<?>... types) {
        return (T) Proxy.newProxyInstance(LOADER, types, handler);
    }

    public static class DefaultImpl implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            return ReflectUtil.defaultValue(method.getReturnType());
        }
    }

    public static class MainThreadInvocation extends DefaultImpl {

        final static Handler handler = new Handler(Looper.getMainLooper());
        final Object obj;

        public MainThreadInvocation(Object obj) {
            this.obj = obj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            handler.post(() -> {
                try {
                    // A target exception, wrapped by reflection, is rethrown as RuntimeException
                    // on the main thread, where nothing here catches it.
                    method.invoke(obj, args);
                } catch (Throwable throwable) {
                    throw new RuntimeException(throwable);
                }
            });
            return super.invoke(proxy, method, args);
        }
    }
}
