/*
 * Implements TLogProvider for the older TLogReport library by looking up its classes, static
 * fields and static methods by fully qualified name through Reflections, so this module has no
 * compile-time dependency on that library. Each getter does its lookup again on every call.
 * Members with no counterpart here return null, and callers must treat null as absent.
 */
package com.dalmeto.compat.tlog.internal;

import java.util.Map;

/**
 * Provider for the older TLogReport API, used when com.dalmeto.tlog is absent. Values come from the
 * legacy classes by name; a value the old API never had (importance, the new TLog classes) is null.
 */
public class FallbackTLogProvider implements TLogProvider {
    /**
     * Prefix shared by the class names below; nested classes are written in binary form with '$',
     * the form a class lookup by name needs.
     */
    public static final String PKG = "com.beltador.gamelib.utils.tlog.";
    public static final String REPORT = PKG + "TLogReport";
    public static final String CHECK_POLICY = REPORT + "$CheckPolicy";
    public static final String TYPE = PKG + "cache.TLogType";
    public static final String GROUP = PKG + "cache.TLogGroup";
    public static final String ENCRYPT = PKG + "secure.TlogEncrypt";

    @Override
    public Object CheckPolicy_NORMAL() {
        // NORMAL and STRICT are read as static fields of the nested CheckPolicy type, so callers
        // get the library's own constants.
        return Reflections.getStaticField(CHECK_POLICY, "NORMAL");
    }

    @Override
    public Object CheckPolicy_STRICT() {
        return Reflections.getStaticField(CHECK_POLICY, "STRICT");
    }

    @Override
    public Object TLogType_SdkRouterEvent() {
        return Reflections.getStaticField(TYPE, "SdkRouterEvent");
    }

    @Override
    public Object TLogType_QosLogin() {
        return Reflections.getStaticField(TYPE, "QosLogin");
    }

    @Override
    public Object TLogType_Ping() {
        return Reflections.getStaticField(TYPE, "Ping");
    }

    @Override
    public Object TLogType_PackageUpdate() {
        return Reflections.getStaticField(TYPE, "PackageUpdate");
    }

    @Override
    public Object TLogGroup_COMMON() {
        return Reflections.getStaticField(GROUP, "COMMON");
    }

    @Override
    public Object TLogGroup_QOS() {
        return Reflections.getStaticField(GROUP, "QOS");
    }

    @Override
    public Object TLogGroup_HighImportance() {
        return null;
    }

    @Override
    public Object Importance_NORMAL() {
        return null;
    }

    @Override
    public Object Importance_HIGH() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, String> getRequestHeader() {
        // A non-Map result throws ClassCastException here; a map with other key or value types
        // passes and fails only when its entries are used.
        return (Map<String, String>) Reflections.invokeStaticMethod(ENCRYPT, "getRequestHeader");
    }

    @Override
    public Object getEnDecrypt() {
        return Reflections.invokeStaticMethod(ENCRYPT, "getEnDecrypt");
    }

    @Override
    public Object getLogConverter() {
        return Reflections.invokeStaticMethod(ENCRYPT, "getLogConverter");
    }

    @Override
    public Class<?> _class_TLogReport() {
        // The _class_ getters hand back the library Class objects themselves rather than
        // instances.
        return Reflections.loadClass(REPORT);
    }

    @Override
    public Class<?> _class_TLogReport$Builder() {
        return Reflections.loadClass(REPORT + "$Builder");
    }

    @Override
    public Class<?> _class_CheckPolicy() {
        return Reflections.loadClass(CHECK_POLICY);
    }

    @Override
    public Class<?> _class_TLogType() {
        return Reflections.loadClass(TYPE);
    }

    @Override
    public Class<?> _class_Importance() {
        return null;
    }

    @Override
    public Class<?> _class_TLog() {
        return null;
    }

    @Override
    public Class<?> _class_TLog$Builder() {
        return null;
    }

    @Override
    public Class<?> _class_Converter() {
        // Converter sits outside the tlog package, so its full name is written out instead of
        // built from PKG.
        return Reflections.loadClass("com.beltador.gamelib.function.Converter");
    }
}
