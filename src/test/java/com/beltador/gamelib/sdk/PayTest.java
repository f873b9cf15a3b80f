package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Purchases, through GameActivity, the router and its filters, the pay plugin, the backend stand-in's orders and Play Billing. */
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

    /** A player who is not a guest buys: the order is made at the backend, and Play Billing, absent here, answers. */
    @Test
    public void buyCreatesTheOrderAndHandsItToPlayBilling() throws Exception {
        init();
        call("papersdk://api/account/phonecode", "{\"phone\":\"13800000002\"}");
        JSONObject login = call("papersdk://api/account/regloginphone",
                "{\"phone\":\"13800000002\",\"verifyCode\":\"" + backend.codeSentTo("13800000002") + "\"}");
        assertEquals(0, login.getIntValue("isguest"));
        game.advance(1_100); // more than a second after any earlier purchase of this process
        game.send("papersdk://api/pay/buy", "{\"productId\":\"gem_1\",\"channelProductId\":\"gem_1\",\"productName\":\"Gems\","
                + "\"price\":\"0.99\",\"money\":0.99,\"currency\":\"USD\",\"openId\":\"" + login.getString("nid") + "\","
                + "\"zoneId\":\"1\",\"serverId\":\"1\",\"roleId\":\"r1\",\"extra\":{}}");
        JSONObject content = game.answer("papersdk://api/pay/buy", 30_000);
        assertEquals(-102, content.getIntValue("ret"));
        assertEquals("google play service disconnected", content.getString("msg"));
        assertTrue(backend.orders().values().stream()
                .anyMatch(order -> "gem_1".equals(order.getString("productid")) && order.getIntValue("status") == 0));
    }
}
