/*
 * Calls Oaid.init where no vendor OAID SDK is present and checks that it returns
 * ERROR_UNKNOWN_SDK's code, calls the listener before returning with isSupported false and a
 * supplier whose OAID is empty, and leaves getNeedCert false.
 */
package com.dalmeto.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the vendor OAID SDK, init still answers the listener, with the empty default supplier. */
@RunWith(RobolectricTestRunner.class)
public class OaidInitTest {
    @Test
    public void initWithoutSdkAnswersDefaultSupplier() throws Exception {
        final Object[] answer = new Object[2];
        int code = Oaid.init(RuntimeEnvironment.getApplication(), (isSupported, supplier) -> {
            answer[0] = isSupported;
            answer[1] = supplier;
        });
        assertEquals(ErrorCode.ERROR_UNKNOWN_SDK.getCode(), code);
        assertFalse((Boolean) answer[0]);
        assertEquals("", ((IdSupplier) answer[1]).getOAID());
        assertFalse(Oaid.getNeedCert());
    }
}
