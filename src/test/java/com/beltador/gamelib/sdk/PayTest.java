package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Purchases, through GameActivity, the router and its filters. */
public class PayTest extends GameTestBase {
    private static final String BUY = "papersdk://api/pay/buy";
    private static final String PAY_DATA = "{\"productId\":\"gem10\",\"price\":\"0.99\",\"currency\":\"USD\",\"roleId\":\"1\",\"zoneId\":\"1\"}";

    /** A second purchase within a second of the last is refused; one more than a second later goes on. */
    @Test
    public void aPurchaseWithinASecondOfTheLastIsRefused() {
        init();
        call(BUY, PAY_DATA);
        assertEquals("pay too frequently", call(BUY, PAY_DATA).getString("msg"));
        game.advance(1_100);
        assertNotEquals("pay too frequently", call(BUY, PAY_DATA).getString("msg"));
    }
}
