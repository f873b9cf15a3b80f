/*
 * Wraps a report object from the library's TLogReport type, and its builder, behind the TLogImpl
 * and LogBuilder interfaces, reaching every library member by reflection through the class handles
 * in TLogConfig. createReportBuilder constructs the library builder and returns a LogBuilder
 * proxy. Setter calls on the proxy are forwarded to that builder, and create builds the report and
 * wraps it. The wrapper then fetches the log text or table name, or triggers reporting, on the
 * wrapped object.
 */
package com.dalmeto.compat.tlog.internal;

import android.os.Looper;

import com.beltador.eki_library.log.PGLog;
import com.dalmeto.compat.tlog.TLogConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TLogReportWrapper implements TLogImpl {


    public static class ReportBuilderHandler implements InvocationHandler {

        /**
         * The library builder instance that every forwarded call mutates; there is one per proxy.
         */
        public Object builder;

        public ReportBuilderHandler(Object builder) {
            this.builder = builder;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // create ends the chain: it builds the report on the library side and returns a new
            // wrapper instead of the proxy.
            if (method.getName().equals("create")) {
                try {
                    Object impl = TLogConfig.Class_TLogReport$Builder.getDeclaredMethod("create").invoke(builder);
                    return new TLogReportWrapper(impl);
                } catch (Exception e) {
                    throw sneakyThrow(e);
                }
            }
            Method staticMethod;
            try {
                // Matches name and exact parameter types among methods declared on the builder
                // class itself; the forwarded call's return value is discarded and the proxy is
                // returned so calls can chain.
                staticMethod = TLogConfig.Class_TLogReport$Builder.getDeclaredMethod(method.getName(), method.getParameterTypes());
                staticMethod.invoke(builder, args);
                return proxy;
            } catch (NoSuchMethodException e) {
                System.err.println(e.getMessage());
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

    public static TLogImpl.LogBuilder createReportBuilder(String param) {
        try {
            // Needs a public constructor taking a single String; any failure, including a null
            // class handle, becomes a RuntimeException.
            Object builder = TLogConfig.Class_TLogReport$Builder.getConstructor(String.class).newInstance(param);
            return (LogBuilder) Proxy.newProxyInstance(TLogConfig.ClassLoader,
                    new Class[]{LogBuilder.class},
                    new ReportBuilderHandler(builder));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object target;

    public TLogReportWrapper(Object target) {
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
            // Reads the field declared on the target's runtime class itself; any failure is logged
            // and null is returned.
            res = target.getClass().getDeclaredField("name").get(target);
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
