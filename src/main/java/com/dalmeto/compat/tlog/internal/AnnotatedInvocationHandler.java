/*
 * Routes each call on a proxy interface to a method of a target class named by the Invocation
 * annotation on the called method. It then hands both methods and the arguments to a
 * TLogInvoke.Invoke, which performs the actual call.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.Invocation;
import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class AnnotatedInvocationHandler implements InvocationHandler {

    public final TLogInvoke.Invoke invoker;

    public AnnotatedInvocationHandler(TLogInvoke.Invoke invoker) {
        this.invoker = invoker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Unannotated methods return null without reaching the invoker.
        Invocation invocation = method.getAnnotation(Invocation.class);
        if (invocation == null) return null;
        Class<?> targetClass = invocation.clazz();
        // Object.class in clazz means no class was given, so the class named in target is loaded
        // instead; a missing class is rethrown as the checked exception itself.
        if (targetClass == Object.class)
            try {
                targetClass = Class.forName(invocation.target());
            } catch (ClassNotFoundException e) {
                throw sneakyThrow(e);
            }
        Method delegateTo = null;
        try {
            String api = invocation.api();
            // The api name is tried first and the proxy method's own name second, both with the
            // proxy method's parameter types; if neither matches, delegateTo reaches the invoker
            // as null.
            if (!api.isEmpty())
                delegateTo = targetClass.getMethod(api, method.getParameterTypes());
        } catch (NoSuchMethodException ignore) {
        }
        if (delegateTo == null) {
            try {
                delegateTo = targetClass.getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException ignore) {
            }
        }
        return invoker.invoke(method, delegateTo, args);
    }

    // Rethrows the given throwable unchanged, without wrapping checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
