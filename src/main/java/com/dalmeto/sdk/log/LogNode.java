package com.dalmeto.sdk.log;

/**
 * Where log calls end up.
 */
public interface LogNode {
    void println(int priority, String tag, String msg, Throwable tr);
}
