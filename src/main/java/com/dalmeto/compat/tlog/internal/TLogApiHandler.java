/*
 * Dynamic-proxy handler that routes interface calls to an object whose library type is not known
 * at compile time.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards each TLogApi call to the delegate's method of the same name and parameter types.
 */
public class TLogApiHandler implements InvocationHandler {
    public final Object delegate;

    public TLogApiHandler(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        try {
            // Looks up a public method by exact parameter types on every call; when none matches,
            // getMethod throws NoSuchMethodException.
            return delegate.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Rethrows the delegate's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }
}
