package com.dalmeto.compat.tlog.internal;

/**
 * Takes records to report; each record is the library's own event object.
 */
public interface ReportQueue {
    void enqueue(Object event);
}
