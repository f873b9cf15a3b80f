/*
 * Checks FieldValueProvider: isEffectiveId rejects null, all-zero and "Unknown" ids but accepts a
 * partly non-zero one, and inquire fills a field from its @TlogFieldValue provider, answering the
 * field type's default when the provider cannot be built.
 */
package com.beltador.gamelib.utils.tlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltador.gamelib.utils.tlog.TlogFieldValue.FieldValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event fields left null are filled by their provider; placeholder ids count as no id. */
@RunWith(RobolectricTestRunner.class)
public class TlogFieldValueTest {
    /**
     * Answers a fixed id, so inquire's result for filled can be compared exactly.
     */
    public static class Fixed extends FieldValueProvider<String> {
        @Override
        public String provide() {
            return "id-1";
        }
    }

    /**
     * Its constructor throws, so inquire never gets an instance to call provide on.
     */
    public static class Broken extends FieldValueProvider<Integer> {
        public Broken() {
            throw new IllegalStateException();
        }

        @Override
        public Integer provide() {
            return 5;
        }
    }

    @TlogFieldValue(Fixed.class)
    public String filled;
    /**
     * On an int field the failed provider leaves inquire with 0, the int default.
     */
    @TlogFieldValue(Broken.class)
    public int broken;
    /**
     * On a String field the same failure gives null.
     */
    @TlogFieldValue(Broken.class)
    public String brokenText;

    @Test
    public void placeholderIdsAreNotEffective() {
        assertFalse(FieldValueProvider.isEffectiveId(null));
        assertFalse(FieldValueProvider.isEffectiveId("0000-0000-0000"));
        assertFalse(FieldValueProvider.isEffectiveId("Unknown"));
        assertFalse(FieldValueProvider.isEffectiveId(FieldValueProvider.formattedId("")));
        assertTrue(FieldValueProvider.isEffectiveId("a1b2-0000"));
    }

    @Test
    public void inquireUsesProviderElseTypeDefault() throws Exception {
        assertEquals("id-1", FieldValueProvider.inquire(getClass().getField("filled")));
        assertEquals(0, FieldValueProvider.inquire(getClass().getField("broken")));
        assertNull(FieldValueProvider.inquire(getClass().getField("brokenText")));
        // The failed provider class is not kept in the cache.
        assertFalse(FieldValueProvider.cache.containsKey(Broken.class));
    }
}
