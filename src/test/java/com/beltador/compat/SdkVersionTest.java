package com.beltador.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The oversea channel gates the login token, account type and request id on these comparisons. */
public class SdkVersionTest {
    @Test
    public void comparesPartsAsNumbers() {
        assertTrue(SdkVersion.compare("2.1.6.11", "2.1.6.9") > 0);
        assertTrue(SdkVersion.compare("1.10", "1.9.9") > 0);
        assertEquals(0, SdkVersion.compare("1.8", "1.8.0"));
        // the build's version is 2.1.6.11
        assertTrue(SdkVersion.gt("1.8.9"));
        assertTrue(SdkVersion.ge("2.1.6.11"));
        assertFalse(SdkVersion.gt("2.1.6.11"));
        assertFalse(SdkVersion.ge("2.1.6.28"));
    }
}
