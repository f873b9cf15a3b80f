/*
 * Lets a ReportQueue stand in for the library's IReportQueue through a dynamic proxy; Object
 * methods run on this handler.
 */
package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Adapts a ReportQueue to the library's report queue interface (null when it is absent).
 */
public class ReportQueueProxy implements InvocationHandler {
    public static final Class<?> queueInterface =
            Reflections.loadClass("com.beltador.gamelib.utils.tlog.api.IReportQueue");

    public final ReportQueue queue;

    public ReportQueueProxy(ReportQueue queue) {
        this.queue = queue;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // Any non-Object call, whatever its name, passes its first argument to enqueue and returns
        // null, so this fits only void single-argument methods.
        queue.enqueue(args[0]);
        return null;
    }
}
