package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.time.Year;

/** Purchases, through GameActivity, the router and its filters, the pay plugin, the backend stand-in's orders and Play Billing. */
public class PayTest extends GameTestBase {
    private static final String BUY = "papersdk://api/pay/buy";
    private static final String CHECK_CHARGE = "papersdk://api/youth/checkcharge";
    private static final String PAY_DATA = "{\"productId\":\"gem10\",\"price\":\"0.99\",\"currency\":\"USD\",\"roleId\":\"1\",\"zoneId\":\"1\"}";

    /** A second purchase within a second of the last is refused; one more than a second later goes on. */
    @Test
    public void aPurchaseWithinASecondOfTheLastIsRefused() {
        init();
        call("papersdk://api/account/logout", "{}"); // a purchase that passes the filter then stops at the login check, at once
        assertEquals("not login", refusedBuy(PAY_DATA).getString("msg"));
        game.send(BUY, PAY_DATA);
        assertEquals("pay too frequently", refusal().getString("msg"));
        assertEquals("not login", refusedBuy(PAY_DATA).getString("msg"));
    }

    /**
     * A player who is not a guest buys: the order is made at the backend, and Play Billing, absent here, answers.
     * The order's status is then asked for, and the game reports it complete.
     */
    @Test
    public void buyCreatesTheOrderAndHandsItToPlayBilling() throws Exception {
        JSONObject login = loginByPhone("13800000002");
        assertEquals(0, login.getIntValue("isguest"));
        game.advance(1_100); // more than a second after any earlier purchase of this process
        game.send(BUY, json("productId", "gem_1", "channelProductId", "gem_1", "productName", "Gems", "price", "0.99",
                "money", 0.99, "currency", "USD", "openId", login.getString("nid"), "zoneId", "1", "serverId", "1", "roleId", "r1",
                "extra", new JSONObject()));
        JSONObject content = game.answer(BUY, 30_000);
        assertEquals(-102, content.getIntValue("ret"));
        assertEquals("google play service disconnected", content.getString("msg"));
        assertTrue(await(() -> backend.orders().values().stream().anyMatch(order -> "gem_1".equals(order.getString("productid"))), 10_000));
        String orderId = backend.orders().values().stream().filter(order -> "gem_1".equals(order.getString("productid")))
                .findFirst().orElseThrow().getString("order_id");

        JSONObject status = call("papersdk://api/pay/tradeStatus", json("orderId", orderId));
        assertEquals(0, status.getIntValue("ret"));
        assertEquals(orderId, status.getString("orderId"));
        assertEquals(0, status.getIntValue("status"));
        assertEquals(0, call("papersdk://api/pay/ordercomplete", json("orderId", orderId)).getIntValue("ret"));
        assertTrue(await(() -> backend.tlogs().stream().anyMatch(log -> String.valueOf(log).contains("_body=AccountCharge|") && String.valueOf(log).contains("|4|0|" + orderId + "|")), 10_000));
    }

    /**
     * Product details come from Play Billing, absent here: the game gets its failure, "disconnected" (-102) or,
     * when Play Billing's reconnection has given up first, -1 with Play Billing's code (2, service unavailable).
     */
    @Test
    public void productInfoAnswersPlayBillingsFailure() {
        init();
        game.send("papersdk://api/pay/productinfo", "{\"itemSkus\":[\"gem_1\"],\"subsSkus\":[],\"requestId\":\"r7\"}");
        JSONObject content = game.answer("papersdk://api/pay/productinfo", 30_000); // after Play Billing's reconnection attempts
        String failure = content.getIntValue("ret") + " " + content.getString("msg");
        assertTrue(failure, failure.equals("-102 google play service disconnected") || failure.equals("-1 2"));
    }

    /** The youth charge check answers the backend's limits; a reported charge adds to the month's money. */
    @Test
    public void youthChargeIsCheckedAndReported() {
        loginByPhone("13800000003");
        call("papersdk://api/account/bind/realname", json("realName", "Li Lei", "realId", idOfAge(12)));
        JSONObject check = call(CHECK_CHARGE, json("zoneId", "1", "roleId", "r1", "preMoney", "60", "currency", "CNY"));
        assertEquals(0, check.getIntValue("ret"));
        assertEquals(1, check.getIntValue("limit"));
        assertEquals(50, check.getIntValue("once_money_limit"));
        JSONObject report = call("papersdk://api/youth/reportcharge", json("zoneId", "1", "roleId", "r1", "money", 30, "platform", "google"));
        assertEquals(0, report.getIntValue("ret"));
        assertEquals(30, report.getIntValue("month_money"));
        assertEquals(170, report.getIntValue("month_remain_money"));
    }

    /** A purchase over the youth limit is answered -10 with the backend's limit fields, and no order is made. */
    @Test
    public void aPurchaseOverTheYouthLimitIsRefused() {
        loginByPhone("13800000004");
        call("papersdk://api/account/bind/realname", json("realName", "Han Mei", "realId", idOfAge(12)));
        int orders = backend.orders().size();
        JSONObject content = refusedBuy(json("productId", "gem_60", "channelProductId", "gem_60", "money", 60, "currency", "CNY",
                "zoneId", "1", "roleId", "r1", "extra", new JSONObject()));
        assertEquals(-10, content.getIntValue("ret"));
        assertEquals("Recharge exceeds the limit", content.getString("msg"));
        assertEquals(50, content.getIntValue("once_money_limit"));
        assertEquals(orders, backend.orders().size());
    }

    /** A guest may not buy while the server config leaves guest charge off; without a login, neither pay nor the charge check goes on. */
    @Test
    public void payNeedsALoginThatIsNotAGuest() {
        init();
        assertEquals(1, call("papersdk://api/account/login", "{\"accountType\":3}").getIntValue("isguest"));
        JSONObject guest = refusedBuy(PAY_DATA);
        assertEquals(-11, guest.getIntValue("ret"));
        assertEquals("No recharge for guest account", guest.getString("msg"));

        call("papersdk://api/account/logout", "{}");
        JSONObject notLogin = refusedBuy(PAY_DATA);
        assertEquals(-1, notLogin.getIntValue("ret"));
        assertEquals("not login", notLogin.getString("msg"));
        assertEquals("not login", call(CHECK_CHARGE, json("zoneId", "1", "roleId", "r1", "preMoney", "6")).getString("msg"));
    }

    /** Parameters of the wrong type or missing are answered -4 on the route, naming the field. */
    @Test
    public void badPayParametersAreAnsweredMinusFour() {
        init();
        JSONObject trade = call("papersdk://api/pay/tradeStatus", "{}");
        assertEquals(-4, trade.getIntValue("ret"));
        assertEquals("orderId value is null", trade.getString("msg"));
        JSONObject buy = refusedBuy("{\"money\":\"lots\"}");
        assertEquals(-4, buy.getIntValue("ret"));
        assertEquals("parseDouble error, field : money", buy.getString("msg"));
    }

    /** A player's login by a phone code: an account that is not a guest. */
    private JSONObject loginByPhone(String phone) {
        init();
        call("papersdk://api/account/phonecode", json("phone", phone));
        return call("papersdk://api/account/regloginphone", json("phone", phone, "verifyCode", backend.codeSentTo(phone)));
    }

    /** An 18-character resident id of someone who turns the given age this year. */
    private static String idOfAge(int age) {
        return "110101" + (Year.now().getValue() - age) + "01011234";
    }

    /** Buys more than a second after any earlier purchase of this process, and returns the refusal. */
    private JSONObject refusedBuy(String payData) {
        game.advance(1_100);
        game.send(BUY, payData);
        return refusal();
    }

    /** The next answer on buy that is not Play Billing's failure, which an earlier purchase's reconnection may still send. */
    private JSONObject refusal() {
        JSONObject answer;
        do {
            answer = game.answer(BUY, 10_000);
        } while (answer != null && answer.getIntValue("ret") == -102);
        return answer;
    }
}
