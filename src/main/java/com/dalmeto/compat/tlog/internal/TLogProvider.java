/*
 * Abstracts the TLog library present at run time: each method returns one of its constants, its
 * request headers, helper objects or Class objects as plain Object or Class, so callers need no
 * compile-time dependency on it.
 */
package com.dalmeto.compat.tlog.internal;

import java.util.Map;

/**
 * Values and classes of the TLog library in use, read by compat TLogConfig once at class init.
 */
public interface TLogProvider {
    Object CheckPolicy_NORMAL();

    Object CheckPolicy_STRICT();

    Object TLogType_SdkRouterEvent();

    Object TLogType_QosLogin();

    Object TLogType_Ping();

    Object TLogType_PackageUpdate();

    Object TLogGroup_COMMON();

    Object TLogGroup_QOS();

    /**
     * An implementation returns null for a member its library lacks, as FallbackTLogProvider does.
     */
    Object TLogGroup_HighImportance();

    Object Importance_NORMAL();

    Object Importance_HIGH();

    Map<String, String> getRequestHeader();

    Object getEnDecrypt();

    Object getLogConverter();

    Class<?> _class_TLogReport();

    Class<?> _class_TLogReport$Builder();

    Class<?> _class_CheckPolicy();

    Class<?> _class_TLogType();

    Class<?> _class_Importance();

    Class<?> _class_TLog();

    Class<?> _class_TLog$Builder();

    Class<?> _class_Converter();
}
