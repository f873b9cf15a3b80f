/*
 * Sorts report fields in ascending order of the float value in their FieldOrder annotation. Two
 * fields with equal values count as a definition error, so compare throws SdkException naming both
 * fields as Class.field.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.tracking.FieldOrder;
import com.beltador.gamelib.exception.SdkException;

import java.lang.reflect.Field;
import java.util.Comparator;

public class FieldComparator implements Comparator<Field> {

    @Override
    public int compare(Field o1, Field o2) {
        // Both fields must carry FieldOrder, which TLogReport.getLog ensures by filtering before
        // it sorts.
        final FieldOrder f1 = o1.getAnnotation(FieldOrder.class);
        final FieldOrder f2 = o2.getAnnotation(FieldOrder.class);
        final int result = Float.compare(f1.value(), f2.value());
        if (result == 0) {
            throw new SdkException("%s 和 %s 排序序号相同", des(o1), des(o2));
        }
        return result;
    }

    private static String des(Field field) {
        return field.getDeclaringClass().getCanonicalName() + "." + field.getName();
    }
}
