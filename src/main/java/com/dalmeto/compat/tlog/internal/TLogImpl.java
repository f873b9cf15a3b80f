package com.dalmeto.compat.tlog.internal;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * One log record, whichever TLog API made it.
 */
public interface TLogImpl {
    String getLog();

    Object getReporter();

    String getTableName();

    void reportTLog();

    /**
     * Builder calls forwarded by name and parameter types to the library builder; library types
     * are passed as Object.
     */
    interface LogBuilder {
        LogBuilder addHeader(String key, Object value);

        LogBuilder addHeader(Map<String, String> headers);

        LogBuilder setParameter(String key, Object value);

        LogBuilder setParameter(Map<String, ?> parameter);

        LogBuilder setPartEvent(String partEvent);

        LogBuilder setExecutor(Executor executor);

        LogBuilder cache(boolean cache);

        LogBuilder setCacheType(Object cacheType);

        LogBuilder setImportance(Object importance);

        LogBuilder setFieldCheckPolicy(Object policy);

        LogBuilder setReportPolicy(Object policy);

        LogBuilder setReportQueue(Object queue);

        LogBuilder setLogConverter(Object logConverter);

        LogBuilder setClazz(Class<?> clazz);

        LogBuilder setTlogGenerator(Object generator);

        TLogImpl create();
    }
}
