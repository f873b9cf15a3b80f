package com.dalmeto.compat.tlog;

import com.dalmeto.compat.tlog.internal.AnnotatedInvocationHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds proxies whose @Invocation methods are run by the given Invoke.
 */
public class TLogInvoke {

    public interface Invoke {
        /**
         * @param method the proxy method called
         * @param target the static method it is bound to, or null when none was found
         */
        Object invoke(Method method, Method target, Object... args);
    }

    public Invoke invoke;

    public TLogInvoke setInvoke(Invoke invoke) {
        this.invoke = invoke;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, new AnnotatedInvocationHandler(invoke));
    }
}
