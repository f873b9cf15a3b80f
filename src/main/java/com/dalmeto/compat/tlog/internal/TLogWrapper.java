/*
 * Follows the same pattern as TLogReportWrapper, but for the library's TLog type and its builder.
 * createBuilder returns a LogBuilder proxy over a reflectively constructed builder. Forwarded
 * calls mutate that builder, and create wraps the built object in a TLogWrapper. The wrapper then
 * reads the log, reads the table name or reports through reflection on the wrapped object.
 */
package com.dalmeto.compat.tlog.internal;

import android.os.Looper;

import com.beltador.eki_library.log.PGLog;
import com.dalmeto.compat.tlog.TLogConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TLogWrapper implements TLogImpl {

    public static class BuilderHandler implements InvocationHandler {

        /**
         * The library builder instance that every forwarded call mutates; there is one per proxy.
         */
        public Object builder;

        public BuilderHandler(Object builder) {
            this.builder = builder;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // create returns a new wrapper around the built object instead of the proxy.
            if (method.getName().equals("create")) {
                try {
                    Object impl = TLogConfig.Class_TLog$Builder.getDeclaredMethod("create")
                            .invoke(builder);
                    return new TLogWrapper(impl);
                } catch (Exception e) {
                    throw sneakyThrow(e);
                }
            }
            Method staticMethod;
            try {
                staticMethod = TLogConfig.Class_TLog$Builder.getDeclaredMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                PGLog.d(e.toString());
                return null;
            }
            try {
                // The forwarded call's return value is discarded and the proxy is returned for
                // chaining; exceptions are rethrown unchanged.
                staticMethod.invoke(builder, args);
                return proxy;
            } catch (Exception e) {
                throw sneakyThrow(e);
            }
        }

        // Rethrows the given throwable unchanged, without wrapping checked exceptions.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static LogBuilder createBuilder(String param) {
        try {
            // Needs a public constructor taking a single String; any failure, including a null
            // class handle, becomes a RuntimeException.
            Object builder = TLogConfig.Class_TLog$Builder.getConstructor(String.class)
                    .newInstance(param);
            return (LogBuilder) Proxy.newProxyInstance(TLogConfig.ClassLoader,
                    new Class[]{LogBuilder.class},
                    new BuilderHandler(builder));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public final Object target;

    public TLogWrapper(Object target) {
        this.target = target;
    }

    @Override
    public String getLog() {
        // Throws when called on the Android main thread, so callers must fetch the log from a
        // background thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new RuntimeException("该操作需要在子线程中执行!");
        return (String) Reflections.invokeMethod(target, "getLog");
    }

    @Override
    public Object getReporter() {
        return target;
    }

    @Override
    public String getTableName() {
        Object res = null;
        try {
            // Reads a field declared on the target's runtime class itself; any failure is logged
            // and null is returned, while a non-String value would fail the cast below.
            res = target.getClass().getDeclaredField("getTableName").get(target);
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
        return (String) res;
    }

    @Override
    public void reportTLog() {
        // Found through the target's class hierarchy; when no class declares the method, the call
        // does nothing.
        Reflections.invokeMethod(target, "reportTLog");
    }
}
