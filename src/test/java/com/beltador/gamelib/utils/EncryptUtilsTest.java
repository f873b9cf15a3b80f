/*
 * Pins EncryptUtils.md5 and sha to fixed lowercase hex digests of "abc" and checks that md5 of a
 * blank string gives null.
 */
package com.beltador.gamelib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signature rests on these digests. */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {
    @Test
    public void md5IsLowerCaseHexAndBlankGivesNull() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtils.sha("abc"));
        // Spaces alone count as blank, not as input to hash.
        assertNull(EncryptUtils.md5("  "));
    }
}
