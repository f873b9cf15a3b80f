/*
 * Lets a ReportPolicy stand in for the library's report policy interface through a dynamic proxy;
 * equals, hashCode and toString run on this handler.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Adapts a ReportPolicy to the library's report policy interface (null when it is absent).
 */
public class ReportPolicyProxy implements InvocationHandler {
    public static final Class<?> policyInterface =
            Reflections.loadClass("com.beltador.gamelib.utils.tlog.TLogEvent$ReportPolicy");

    public final ReportPolicy policy;

    public ReportPolicyProxy(ReportPolicy policy) {
        this.policy = policy;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Assumes the library method takes the header map and then the log text; any other shape
        // fails with ClassCastException or an index error.
        return policy.report((Map<String, String>) args[0], (String) args[1]);
    }
}
