package com.beltador.gamelib.utils;

import java.lang.reflect.Method;

/**
 * Small reflection helpers.
 */
public class ReflectUtil {

    /**
     * The zero value of a primitive type, boxed; null for any other type.
     */
    public static Object defaultValue(Class<?> type) {
        if (type == null || !type.isPrimitive()) {
            return null;
        } else if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == char.class) {
            return '\0';
        }
        return null;
    }

    public static Object call(Object target, String methodName) throws Exception {
        return call(target, methodName, new Class[0]);
    }

    /**
     * Calls a public method. A Class target means a static method of that class.
     */
    public static Object call(Object target, String methodName, Class<?>[] parameterTypes, Object... args) throws Exception {
        Class<?> clazz = target instanceof Class ? (Class<?>) target : target.getClass();
        Method method = clazz.getMethod(methodName, parameterTypes);
        return method.invoke(target instanceof Class ? null : target, args);
    }
}
