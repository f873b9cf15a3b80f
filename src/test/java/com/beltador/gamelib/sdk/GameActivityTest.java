package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The game's init call, through GameActivity, the router, the channel plugin and the backend stand-in. */
public class GameActivityTest extends GameTestBase {

    /** The channel's init is Play Billing's setup: with no Play Store here it reports -101. */
    @Test
    public void initAnswersWithTheChannelsResult() throws Exception {
        JSONObject content = init();
        assertNotNull(content);
        assertEquals(-101, content.getIntValue("ret"));
        assertTrue(content.getString("msg").startsWith("ERROR:Billing Service Setup Failed"));
        assertEquals("2", content.getString("platId"));
    }

    @Test
    public void initRefusesAnUnsupportedLanguage() throws Exception {
        JSONObject content = call("papersdk://api/game/init",
                "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\",\"clientKey\":\"dev-app-key\",\"languageType\":999}");
        assertNotNull(content);
        assertEquals(-4, content.getIntValue("ret"));
        assertEquals("languageType not support", content.getString("msg"));
    }

    /** A guest account comes from the backend after init, and the game gets its session. */
    @Test
    public void guestLoginGetsASessionFromTheBackend() throws Exception {
        init();
        JSONObject content = call("papersdk://api/account/login", "{\"accountType\":3}");
        assertNotNull(content);
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(1, content.getIntValue("isguest"));
        assertNotNull(content.getString("token"));
    }

    @Test
    public void currencyDetailKnowsTheCodeTable() throws Exception {
        assertEquals("$", call("papersdk://api/pay/currency/detail", "{\"code\":\"USD\"}").getJSONObject("data").getString("symbol"));
        assertEquals(-1, call("papersdk://api/pay/currency/detail", "{\"code\":\"XXX\"}").getIntValue("ret"));
    }

    /** In-app review binds to the Play Store's review service, which this machine refuses: the flow's failure is answered. */
    @Test
    public void appReviewAnswersTheFlowsFailure() throws Exception {
        init();
        JSONObject content = call("papersdk://api/app/review", "{}");
        assertEquals(-1, content.getIntValue("ret"));
        assertEquals("Failed to bind to the service.", content.getString("msg"));
    }
}
