/*
 * Adapts a listener interface that is known only as a runtime class to the local
 * IdentifierListener. Stub builds a dynamic proxy that implements the given class. When the
 * proxy's method named exactly "OnSupport" is called, the proxy forwards the boolean and the
 * supplier object, wrapped by IdSupplier.Stub, to the local listener.
 */
package com.beltador.gamelib.utils.miitmdid;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public interface IdentifierListener {

    /**
     * 回调函数
     *
     * @param supported 是否获取到厂商的设备ID设备ID的获取
     */
    void onSupport(boolean supported, IdSupplier idSupplier);

    class Stub {
        public static Object convert(final Class<?> c, final IdentifierListener listener) {
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // With a null listener, every call on the proxy does nothing and returns null.
                    if (listener == null) return null;
                    // The name match is case-sensitive, and every other method call is ignored and
                    // returns null.
                    if ("OnSupport".equals(method.getName())) {
                        listener.onSupport((Boolean) args[0], IdSupplier.Stub.convert(args[1]));
                    }
                    return null;
                }
            };
            return Proxy.newProxyInstance(c.getClassLoader(), new Class[]{
                    c
            }, handler);
        }
    }
}
