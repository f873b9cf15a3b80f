/*
 * wrap maps a primitive field type to its box so it can be compared with a value's class.
 * isConvertible says whether a value must pass through convert, which then turns it into that box
 * type.
 */
package com.zy.tracking;

/**
 * Converts a parameter value to the primitive (or boxed) type of an event field: numbers to any
 * numeric type, numeric text to numbers, and "true"/"false" or numbers to boolean.
 */
public class ValueConverter {

    /**
     * False when the value already has the field's type, e.g. (int.class, Integer.class).
     * (int.class, Long.class) is true, since Integer differs from Long and both are numbers.
     */
    public static boolean isConvertible(Class<?> target, Class<?> source) {
        Class<?> t = wrap(target);
        if (t == source) {
            return false;
        }
        boolean sourceOk = Number.class.isAssignableFrom(source) || source == String.class || source == Boolean.class;
        return sourceOk && (Number.class.isAssignableFrom(t) || t == Boolean.class);
    }

    public static Object convert(Class<?> target, Object value) {
        Class<?> t = wrap(target);
        if (t == Boolean.class) {
            if (value instanceof Number) {
                // Numbers become booleans by their int value, so 0.5 gives false.
                return ((Number) value).intValue() != 0;
            }
            return Boolean.parseBoolean(value.toString().trim());
        }
        Number n;
        if (value instanceof Number) {
            n = (Number) value;
        } else if (value instanceof Boolean) {
            n = (Boolean) value ? 1 : 0;
        } else {
            // Text is parsed as a double first, so "3.9" for an int field gives 3; non-numeric
            // text throws NumberFormatException.
            n = Double.valueOf(value.toString().trim());
        }
        if (t == Integer.class) return n.intValue();
        if (t == Long.class) return n.longValue();
        if (t == Float.class) return n.floatValue();
        if (t == Double.class) return n.doubleValue();
        if (t == Short.class) return n.shortValue();
        if (t == Byte.class) return n.byteValue();
        // A target outside these six types gets the value back as it was given.
        return value;
    }

    public static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return type;
    }
}
