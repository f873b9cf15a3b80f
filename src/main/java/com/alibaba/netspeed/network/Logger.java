package com.alibaba.netspeed.network;

/**
 * An app-provided sink for the library's logs and reports (see Log.register).
 */
public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warm(String tag, String msg);

    void error(String tag, String msg);

    void report(Object context, String msg);
}
