/*
 * Gives callers one facade over two logging back-ends, chosen by TLogConfig.isUseNewApi(). Builder
 * wraps a TLogImpl.LogBuilder from either back-end and forwards each setting, returning itself for
 * chaining. create() hands the built TLogImpl to a TLogCompat that forwards reporting calls to it.
 * getApi builds a TLogApi proxy on the same switch. Policy, queue and generator arguments are
 * adapted by wrapping them in dynamic proxies for interfaces found at runtime.
 */
package com.dalmeto.compat.tlog;

import com.dalmeto.compat.tlog.internal.ExecutorInvoker;
import com.dalmeto.compat.tlog.internal.GeneratorHandler;
import com.dalmeto.compat.tlog.internal.ReportPolicy;
import com.dalmeto.compat.tlog.internal.ReportPolicyProxy;
import com.dalmeto.compat.tlog.internal.ReportQueue;
import com.dalmeto.compat.tlog.internal.ReportQueueProxy;
import com.dalmeto.compat.tlog.internal.StaticInvokeHandler;
import com.dalmeto.compat.tlog.internal.TLogApiHandler;
import com.dalmeto.compat.tlog.internal.TLogDelegate;
import com.dalmeto.compat.tlog.internal.TLogImpl;
import com.dalmeto.compat.tlog.internal.TLogReportWrapper;
import com.dalmeto.compat.tlog.internal.TLogWrapper;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class TLogCompat {
    /**
     * The back-end log this facade forwards every instance call to.
     */
    public final TLogImpl impl;

    public static class Builder {
        public final TLogImpl.LogBuilder builder;

        /**
         * The back-end switch is read once, at construction. Changing TLogConfig afterwards does
         * not affect this builder.
         */
        public Builder(String tlogId) {
            if (TLogConfig.isUseNewApi()) {
                builder = TLogWrapper.createBuilder(tlogId);
            } else {
                builder = TLogReportWrapper.createReportBuilder(tlogId);
            }
        }

        public Builder addHeader(String key, Object value) {
            builder.addHeader(key, value);
            return this;
        }

        public Builder addHeader(Map<String, String> headers) {
            builder.addHeader(headers);
            return this;
        }

        public Builder setParameter(String key, Object value) {
            builder.setParameter(key, value);
            return this;
        }

        public Builder setParameter(Map<String, ?> parameter) {
            builder.setParameter(parameter);
            return this;
        }

        public Builder setPartEvent(String partEvent) {
            builder.setPartEvent(partEvent);
            return this;
        }

        public Builder setExecutor(Executor executor) {
            builder.setExecutor(executor);
            return this;
        }

        public Builder cache(boolean cache) {
            builder.cache(cache);
            return this;
        }

        /**
         * 设置上报缓存类型
         */
        public Builder setCacheType(Object cacheType) {
            // Passed through untyped; the underlying builder decides which values it accepts.
            builder.setCacheType(cacheType);
            return this;
        }

        /**
         * 设置上报的重要程度
         */
        public Builder setImportance(Object importance) {
            builder.setImportance(importance);
            return this;
        }

        /**
         * 设置校验策略
         */
        public Builder setFieldCheckPolicy(Object policy) {
            builder.setFieldCheckPolicy(policy);
            return this;
        }

        /**
         * 设置上报策略
         */
        public Builder setReportPolicy(ReportPolicy policy) {
            // The policy is wrapped in a proxy that implements the interface ReportPolicyProxy
            // found at runtime. If that interface is null, null goes to the builder instead and
            // the policy is dropped.
            builder.setReportPolicy(ReportPolicyProxy.policyInterface == null ? null : Proxy.newProxyInstance(TLogDelegate.class.getClassLoader(), new Class[]{ReportPolicyProxy.policyInterface}, new ReportPolicyProxy(policy)));
            return this;
        }

        /**
         * 缓存队列类型
         */
        public Builder setReportQueue(ReportQueue queue) {
            // Same wrapping as setReportPolicy, for the queue. A null queueInterface passes null
            // on.
            builder.setReportQueue(ReportQueueProxy.queueInterface == null ? null : Proxy.newProxyInstance(TLogDelegate.class.getClassLoader(), new Class[]{ReportQueueProxy.queueInterface}, new ReportQueueProxy(queue)));
            return this;
        }

        public Builder setLogConverter(Object logConverter) {
            builder.setLogConverter(logConverter);
            return this;
        }

        public Builder setClazz(Class<?> clazz) {
            builder.setClazz(clazz);
            return this;
        }

        public Builder setTlogGenerator(TLogDelegate tLogDelegate) {
            // Same pattern for the generator. A null generatorClass passes null on.
            builder.setTlogGenerator(GeneratorHandler.generatorClass == null ? null : Proxy.newProxyInstance(TLogDelegate.class.getClassLoader(), new Class[]{GeneratorHandler.generatorClass}, new GeneratorHandler(tLogDelegate)));
            return this;
        }

        public TLogCompat create() {
            return TLogCompat.create(this);
        }
    }

    public TLogCompat(TLogImpl impl) {
        this.impl = impl;
    }

    /**
     * Calls the wrapped builder's create once per call, so each call yields a new TLogCompat.
     */
    public static TLogCompat create(Builder builder) {
        return new TLogCompat(builder.builder.create());
    }

    public static Builder newBuilder(String tlogId) {
        return new Builder(tlogId);
    }

    /**
     * Identical to newBuilder.
     */
    public static Builder builder(String tlogId) {
        return new Builder(tlogId);
    }

    public Object getReporter() {
        return impl.getReporter();
    }

    public String getTableName() {
        return impl.getTableName();
    }

    public String getLog() {
        return impl.getLog();
    }

    public void reportTLog() {
        impl.reportTLog();
    }

    /**
     * The executor, possibly null, is wrapped in an ExecutorInvoker that both back-ends receive.
     * The new back-end builds two proxies: one for the TLogInvocation interface, loaded by name,
     * and a TLogApi proxy that forwards to it. If that class cannot be loaded, the
     * ClassNotFoundException is rethrown unchecked.
     */
    public static TLogApi getApi(ExecutorService executorService) {
        ExecutorInvoker invoker = new ExecutorInvoker(executorService);
        if (TLogConfig.isUseNewApi()) {
            try {
                Object tlogApiDelegate = Proxy.newProxyInstance(
                        TLogConfig.ClassLoader,
                        new Class[]{Class.forName("com.dalmeto.tlog.TLogInvocation")},
                        new StaticInvokeHandler(invoker));
                return (TLogApi) Proxy.newProxyInstance(TLogConfig.ClassLoader, new Class[]{TLogApi.class}, new TLogApiHandler(tlogApiDelegate));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        } else {
            return new TLogInvoke().setInvoke(invoker).create(TLogApi.class);
        }
    }

    /**
     * Passes a null executor through to ExecutorInvoker.
     */
    public static TLogApi getApi() {
        return getApi(null);
    }
}
