package com.dalmeto.compat.tlog.internal;

/**
 * Makes the log text of a record; the record is passed as the library's own event object.
 */
public interface TLogDelegate {
    String generate(Object event);
}
