/*
 * Base InvocationHandler for dynamic proxies: equals, hashCode and toString are answered from the
 * proxy itself, and every other call goes to actualInvoke. A null result from actualInvoke is
 * turned into a zero-like value of the method's return type. Subclasses override actualInvoke; the
 * base version returns null, so an unmodified handler makes each call a no-op.
 */
package com.dalmeto.sdk.core.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * java.lang.Object方法的InvocationHandler处理器
 */
public class ObjectHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return equals(proxy, args[0]);
            } else if ("hashCode".equals(method.getName())) {
                return hashCode(proxy);
            } else if ("toString".equals(method.getName())) {
                return toString(proxy);
            }
        }
        Object rtn = actualInvoke(proxy, method, args);
        if (rtn != null) {
            return rtn;
        } else {
            // Without this step, a null returned for a primitive method such as int size() would
            // make the proxy throw a NullPointerException.
            return defaultReturn(method.getReturnType());
        }
    }

    public boolean equals(Object proxy, Object other) {
        // Identity comparison: a proxy equals only itself, never another proxy built over the same
        // handler.
        return proxy == other;
    }

    public int hashCode(Object proxy) {
        // Sums the hashes of the proxy class's interfaces and lets int overflow wrap; proxies
        // implementing the same interfaces share a hash code, which stays consistent with identity
        // equals.
        int rtn = 0;
        for (Class<?> clazz : proxy.getClass().getInterfaces()) {
            rtn += clazz.hashCode();
        }
        return rtn;
    }

    public String toString(Object proxy) {
        // Lists interface names; for example, a proxy of Runnable and Closeable prints
        // "[java.lang.Runnable, java.io.Closeable]", and a proxy with no interfaces prints "[]".
        StringBuilder builder = new StringBuilder("[");
        int index = 0;
        for (Class<?> clazz : proxy.getClass().getInterfaces()) {
            if (index++ > 0) {
                builder.append(", ");
            }
            builder.append(clazz.getCanonicalName());
        }
        return builder.append("]").toString();
    }

    public Object actualInvoke(Object proxy, Method method, Object[] args) throws Throwable {
        return null;
    }

    public static Object defaultReturn(Class<?> type) {
        // a proxy must return the exact wrapper type of a primitive return type
        if (!type.isPrimitive() || type == void.class) {
            return null;
        } else if (type == long.class) {
            return Long.valueOf(0);
        } else if (type == char.class) {
            return Character.valueOf((char) 0);
        } else if (type == short.class) {
            return Short.valueOf((short) 0);
        } else if (type == byte.class) {
            return Byte.valueOf((byte) 0);
        } else if (type == int.class) {
            return Integer.valueOf(0);
        } else if (type == double.class) {
            return Double.valueOf(0);
        } else if (type == float.class) {
            return Float.valueOf(0);
        } else return Boolean.valueOf(false);
    }

}
