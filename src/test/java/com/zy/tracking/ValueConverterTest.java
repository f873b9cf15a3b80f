/*
 * Checks which value types ValueConverter reports as convertible to a field type, and what convert
 * gives for padded text, a fraction, an integer flag and boxed targets.
 */
package com.zy.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Route parameters reach typed tlog event fields through this conversion. */
public class ValueConverterTest {
    @Test
    public void convertsTextAndNumbersToFieldTypes() {
        assertTrue(ValueConverter.isConvertible(int.class, String.class));
        assertFalse(ValueConverter.isConvertible(Integer.class, Integer.class));
        assertFalse(ValueConverter.isConvertible(int.class, Object.class));
        assertEquals(12, ValueConverter.convert(int.class, " 12 "));
        // 3.9 gives 3L: the fraction is dropped, not rounded.
        assertEquals(3L, ValueConverter.convert(long.class, 3.9));
        assertEquals(true, ValueConverter.convert(boolean.class, 1));
        assertEquals(7.5f, ValueConverter.convert(Float.class, "7.5"));
    }
}
