/*
 * Declares accessors for the device identifiers (OAID, VAID, AAID), a support flag and shutDown.
 * Its Stub wraps any object that has methods with the same names as an IdSupplier, using a dynamic
 * proxy. Each proxied call forwards to the matching method on the wrapped object. If that call
 * fails, including when the wrapped object is null, the caller gets ReflectUtil's default value
 * for the return type.
 */
package com.beltador.gamelib.utils.miitmdid;

import com.beltador.gamelib.utils.ReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 获取OAID核心类
 */
public interface IdSupplier {
    /**
     * 是否支持设备ID的获取
     *
     * @return true表示支持设备ID的获取，false表示不支持。
     */
    boolean isSupported();

    /**
     * @return OAID的值
     */
    String getOAID();

    /**
     * @return VAID的值
     */
    String getVAID();

    /**
     * @return getAAID的值
     */
    String getAAID();

    void shutDown();

    public static class Stub {
        public static IdSupplier convert(Object realSupplier) {
            InvocationHandler handler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    try {
                        // getDeclaredMethod sees only methods declared on the wrapped object's own
                        // class, not inherited ones, so an inherited method falls back to the
                        // default value.
                        Method realMethod = realSupplier.getClass().getDeclaredMethod(method.getName(), method.getParameterTypes());
                        return realMethod.invoke(realSupplier, args);
                    } catch (Throwable e) {
                        return ReflectUtil.defaultValue(method.getReturnType());
                    }
                }
            };
            // The proxy is defined in this package's class loader and implements only IdSupplier.
            return (IdSupplier) Proxy.newProxyInstance(PapeMdidSdkHelper.class.getClassLoader(), new Class[]{
                    IdSupplier.class
            }, handler);
        }
    }
}
