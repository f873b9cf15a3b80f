/*
 * Small reflective helpers for reading static fields, calling no-argument methods up a class
 * hierarchy and loading classes by name, each with its own failure policy.
 */
package com.dalmeto.compat.tlog.internal;

import com.beltador.eki_library.log.PGLog;

import java.lang.reflect.Method;

public class Reflections {

    /**
     * Any failure, such as a missing class or field, denied access or a non-static field read with
     * a null receiver, is logged and yields null.
     */
    public static Object getStaticField(String clazz, String field) {
        try {
            return Class.forName(clazz).getDeclaredField(field).get(null);
        } catch (Exception e) {
            PGLog.d(e.toString());
            return null;
        }
    }

    /**
     * Unlike loadClass, a missing class throws RuntimeException here.
     */
    public static Object invokeStaticMethod(String clazz, String method) {
        Class<?> cls = null;
        try {
            cls = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        // Walks from the class up through its superclasses and calls the first declared
        // no-argument method with that name, returning null when no class in the chain declares
        // one; accessibility is not changed, so a match not accessible from here fails wrapped in
        // RuntimeException.
        while (cls != null) {
            try {
                Method method1 = cls.getDeclaredMethod(method);
                return method1.invoke(null);
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Same search as above, starting from the object's runtime class and invoking on that object;
     * exceptions thrown by the method itself also surface wrapped in RuntimeException.
     */
    public static Object invokeMethod(Object object, String method) {
        Class<?> cls = object.getClass();
        while (cls != null) {
            try {
                Method method1 = cls.getDeclaredMethod(method);
                return method1.invoke(object);
            } catch (NoSuchMethodException e) {
                cls = cls.getSuperclass();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
        }
        return null;
    }

    public static void logError(Throwable e) {
        PGLog.d(e.toString());
    }
}
