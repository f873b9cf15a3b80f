package com.dalmeto.compat.tlog.internal;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Calls a static method with the given arguments on an executor thread.
 */
public class InvokeTask implements Callable<Object> {
    public final Method target;
    public final Object[] args;

    public InvokeTask(Method target, Object[] args) {
        this.target = target;
        this.args = args;
    }

    @Override
    public Object call() throws Exception {
        return target.invoke(null, args);
    }
}
