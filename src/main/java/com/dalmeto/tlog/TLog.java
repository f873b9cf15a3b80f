/*
 * Wraps one TLogEvent reporter and offers a builder facade over TLogEvent.TLogEventBuilder. A
 * caller gets a Builder from builder or newBuilder with a table name and chains setters. Each
 * setter forwards to the inner library builder and returns the same Builder. The caller then calls
 * create, which asks the library builder for a TLogEvent and wraps it in a new TLog. The TLog
 * reads and reports only through that reporter, so its getters and reportTLog reflect the library
 * object's state.
 */
package com.dalmeto.tlog;

import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.TLogEvent;
import com.beltador.gamelib.utils.tlog.api.IReportQueue;
import com.beltador.gamelib.utils.tlog.api.ITLogGenerator;
import com.beltador.tracking.Priority;
import com.beltador.tracking.TlogEvent;

import java.util.Map;
import java.util.concurrent.Executor;

@Deprecated
public class TLog {

    private final TLogEvent reporter;

    public TLog(TLogEvent reporter) {
        this.reporter = reporter;
    }

    public static TLog.Builder builder(String tableName) {
        return new Builder(tableName);
    }

    /**
     * Reached only from Builder.create, which passes its own wrapper so that the private inner
     * library builder can be read here.
     */
    private static TLog create(TLog.Builder builder) {
        TLogEvent reporter = builder.builder.create();
        return new TLog(reporter);
    }

    /**
     * Alias of builder; both return a fresh Builder on each call.
     */
    public static Builder newBuilder(String tableName) {
        return builder(tableName);
    }

    public String getLog() {
        return reporter.getLog();
    }

    public TLogEvent getReporter() {
        return reporter;
    }

    /**
     * Reads the reporter's name field directly, not through a getter.
     */
    public String getTableName() {
        return reporter.name;
    }

    public void reportTLog() {
        reporter.reportTLog();
    }

    /**
     * 包装 TLogEventBuilder，保持其调用风格
     */
    public static class Builder {

        /**
         * Created once per Builder and changed in place by every setter; create reads whatever
         * state it holds at that moment.
         */
        private final TLogEvent.TLogEventBuilder builder;

        public Builder(String tableName) {
            this.builder = new TLogEvent.TLogEventBuilder(tableName);
        }

        public Builder addHeader(String key, Object value) {
            builder.addHeader(key, value);
            return this;
        }

        public Builder cache(boolean z) {
            builder.cache(z);
            return this;
        }

        public TLog create() {
            return TLog.create(this);
        }

        /**
         * The Object-typed setters cast to the library type on entry, so passing any other type
         * throws ClassCastException here rather than inside the library.
         */
        public Builder setCacheType(Object obj) {
            builder.setCacheType((TlogEvent) obj);
            return this;
        }

        /**
         * The cast to Class<? extends TLogEvent> is unchecked under erasure, so no type test
         * happens at this point.
         */
        public Builder setClazz(Class<?> cls) {
            builder.setClazz((Class<? extends TLogEvent>) cls);
            return this;
        }

        public Builder setExecutor(Executor executor) {
            builder.setExecutor(executor);
            return this;
        }

        public Builder setFieldCheckPolicy(Object obj) {
            builder.setFieldCheckPolicy((TLogEvent.FieldCheckPolicy) obj);
            return this;
        }

        public Builder setImportance(Object obj) {
            builder.setImportance((Priority) obj);
            return this;
        }

        public Builder setLogConverter(Converter<String, String> converter) {
            builder.setLogConverter(converter);
            return this;
        }

        public Builder setParameter(Map<String, ?> map) {
            builder.setParameter(map);
            return this;
        }

        public Builder setPartEvent(String str) {
            builder.setPartEvent(str);
            return this;
        }

        public Builder setReportCallback(Object obj) {
            builder.setReportCallback((TLogEvent.ReportCallback) obj);
            return this;
        }

        public Builder setReportPolicy(Object obj) {
            builder.setReportPolicy((TLogEvent.ReportPolicy) obj);
            return this;
        }

        public Builder setReportQueue(Object obj) {
            builder.setReportQueue((IReportQueue) obj);
            return this;
        }

        public Builder setTlogGenerator(Object obj) {
            builder.setTlogGenerator((ITLogGenerator) obj);
            return this;
        }

        /**
         * Overload taking a whole header map, which is handed to the library builder as given.
         */
        public Builder addHeader(Map<String, String> map) {
            builder.addHeader(map);
            return this;
        }

        /**
         * Single-entry overload of setParameter; how it combines with a map set earlier is decided
         * by the library builder.
         */
        public Builder setParameter(String key, Object obj) {
            builder.setParameter(key, obj);
            return this;
        }

    }

}
