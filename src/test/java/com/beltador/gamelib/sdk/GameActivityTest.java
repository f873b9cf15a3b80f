package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendStandIn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** The game's init call, through GameActivity, the router, the channel plugin and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendStandIn(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Sends one route and returns the content of the first answer the game gets on it. */
    private static JSONObject call(String route, String json) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try (ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class)) {
            game.setup().get().callSdkRouterApi(route, json);
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (String line : printed.toString(StandardCharsets.UTF_8).split("\n")) {
                    if (line.startsWith("{") && line.contains(route)) {
                        JSONObject answer = JSON.parseObject(line);
                        assertEquals(route, answer.getString("url"));
                        return answer.getJSONObject("content");
                    }
                }
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }
        return null;
    }

    /** The channel's init is Play Billing's setup: with no Play Store here it reports -101. */
    @Test
    public void initAnswersWithTheChannelsResult() throws Exception {
        JSONObject content = call("papersdk://api/game/init",
                "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\",\"clientKey\":\"dev-app-key\"}");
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
        call("papersdk://api/game/init",
                "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\",\"clientKey\":\"dev-app-key\"}");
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
}
