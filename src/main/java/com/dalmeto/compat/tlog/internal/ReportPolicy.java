package com.dalmeto.compat.tlog.internal;

import java.util.Map;

/**
 * Sends one log; returns the library's result object.
 */
public interface ReportPolicy {
    Object report(Map<String, String> header, String tlog);
}
