/*
 * Calls the resolved target method as a static method, either directly on the calling thread or
 * through a supplied executor.
 */
package com.dalmeto.compat.tlog.internal;

import com.dalmeto.compat.tlog.TLogInvoke;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ExecutorInvoker implements TLogInvoke.Invoke {

    public final ExecutorService executor;

    public ExecutorInvoker(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Object invoke(Method method, Method target, Object... args) {
        // With no executor, the call runs on the caller's thread, and any reflective failure is
        // wrapped in RuntimeException.
        if (executor == null) {
            try {
                return target.invoke(null, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        try {
            // The caller blocks in future.get() until the task finishes; execution and
            // interruption errors are wrapped in RuntimeException the same way.
            Future<?> future = executor.submit(new InvokeTask(target, args));
            return future.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
