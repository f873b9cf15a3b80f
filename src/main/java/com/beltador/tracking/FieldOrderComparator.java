/*
 * Orders reflected fields by their FieldOrder value and throws SdkException when two distinct
 * fields share a value.
 */
package com.beltador.tracking;

import com.beltador.gamelib.exception.SdkException;

import java.lang.reflect.Field;
import java.util.Comparator;

public class FieldOrderComparator implements Comparator<Field> {
    @Override
    public int compare(Field field1, Field field2) {
        if (field1.equals(field2)) {
            return 0;
        }
        FieldOrder order1 = field1.getAnnotation(FieldOrder.class);
        FieldOrder order2 = field2.getAnnotation(FieldOrder.class);
        // Both fields must carry FieldOrder, because the annotation is used without a null check.
        // For example, 1.0 against 2.5 gives a negative result.
        int result = Float.compare(order1.value(), order2.value());
        if (result == 0) {
            throw new SdkException("%s 和 %s 排序序号相同",
                    fieldDescription(field1), fieldDescription(field2));
        }
        return result;
    }

    public static String fieldDescription(Field field) {
        return field.getDeclaringClass().getCanonicalName() + "." + field.getName();
    }
}
