/*
 * Proxy handler that forwards each non-Object call to a wrapped target by reflection. With a null
 * target it falls back to ObjectHandler, so calls yield zero-like defaults instead of failing.
 */
package com.dalmeto.sdk.core.proxy;

import java.lang.reflect.Method;

/**
 * 非空的目标对象代理
 */
public class NotNullHandler extends ObjectHandler {

    private final Object target;

    public NotNullHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object actualInvoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (target != null) {
            Object rtn = method.invoke(target, args);
            return rtn;
        } else {
            return super.actualInvoke(proxy, method, args);
        }
    }

}
