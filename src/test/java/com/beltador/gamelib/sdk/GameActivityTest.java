package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.utils.LanguageUtils;
import com.dalmeto.sdk.util.Apps;

import org.junit.Test;

import java.util.Locale;

/**
 * Init, config and the other game routes, through GameActivity, the router's interceptors, the channel plugin and the
 * backend stand-in; the router's own answers (init gate, unknown routes, failing handlers); XSdk's init.
 */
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

    @Test
    public void languageChangesTheSdkLocale() throws Exception {
        try {
            assertEquals(0, call("papersdk://api/game/language", "{\"languageType\":5}").getIntValue("ret"));
            assertEquals(Locale.JAPAN, LanguageUtils.getLocale());
            assertEquals(Locale.JAPAN, game.activity().getResources().getConfiguration().getLocales().get(0));
            JSONObject refused = call("papersdk://api/game/language", "{\"languageType\":99}");
            assertEquals(-4, refused.getIntValue("ret"));
            assertEquals("languageType not support", refused.getString("msg"));
            assertEquals(Locale.JAPAN, LanguageUtils.getLocale());
        } finally {
            call("papersdk://api/game/language", "{\"languageType\":0}");
        }
    }

    @Test
    public void updateSetsTheRegion() throws Exception {
        JSONObject content = call("papersdk://api/game/update", "{\"region\":\"global\"}");
        assertEquals(0, content.getIntValue("ret"));
        assertEquals("success", content.getString("msg"));
        assertEquals("global", DALREMEX.getInstance().getRegion());
    }

    /** copystring answers nothing: the text lands on the clipboard. */
    @Test
    public void copyStringFillsTheClipboard() throws Exception {
        String text = "copied " + System.nanoTime();
        ClipboardManager clipboard = (ClipboardManager) Apps.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        game.send("papersdk://api/game/copystring", "{\"string\":\"" + text + "\"}");
        assertTrue(await(() -> clipHolds(clipboard, text), 10_000));
    }

    private static boolean clipHolds(ClipboardManager clipboard, String text) {
        ClipData clip = clipboard.getPrimaryClip();
        return clip != null && text.contentEquals(clip.getItemAt(0).getText());
    }

    /** The oversea channel's user plugin has no exit dialog: the game gets -9. */
    @Test
    public void exitIsNotSupportedByTheChannel() throws Exception {
        init();
        JSONObject content = call("papersdk://api/game/exit", "{}");
        assertEquals(-9, content.getIntValue("ret"));
    }

    @Test
    public void sdkInfoGivesTheSdkVersion() throws Exception {
        JSONObject content = call("papersdk://api/sdkInfo", "{}");
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(DALREMEX.version(), content.getString("sdkVersion"));
        assertTrue(content.containsKey("installTimestamp"));
    }

    @Test
    public void loginUiConfigIsKept() throws Exception {
        UiConfigEntity before = DALREMEX.getInstance().getUiConfigEntity();
        assertEquals(0, call("papersdk://api/account/login/ui/config", "{}").getIntValue("ret"));
        assertNotNull(DALREMEX.getInstance().getUiConfigEntity());
        assertNotSame(before, DALREMEX.getInstance().getUiConfigEntity());
    }

    /** The consent routes are answered by the compat interceptor CmpRouter; the consent service can't be reached here. */
    @Test
    public void cmpRoutesGoThroughTheConsentRouter() throws Exception {
        JSONObject opened = call("papersdk://api/game/cmp/opened", "{}");
        assertEquals(0, opened.getIntValue("ret"));
        assertEquals(false, opened.getBoolean("opened"));
        assertEquals(0, opened.getIntValue("cmpEvent"));
        JSONObject cmp = call("papersdk://api/game/cmp", "{\"needConsent\":true}");
        assertEquals(0, cmp.getIntValue("ret"));
        assertEquals(3, cmp.getIntValue("cmpRet"));
        assertEquals("network error", cmp.getString("cmpMsg"));
    }

    /** XSdk's game/init (XSDKShareRouter) loads the share plugins: a share through XSdk then reaches the system-share plugin. */
    @Test
    public void xsdkInitLoadsTheSharePlugins() throws Exception {
        game.sendXSdk("papersdk://api/game/init", "{}");
        game.sendXSdk("papersdk://api/share", "{\"type\":13,\"text\":\"hi\"}");
        JSONObject content = game.answer("papersdk://api/share", 10_000);
        assertEquals(-3, content.getIntValue("ret"));
        assertTrue(content.getString("msg").startsWith("com.instagram.android"));
    }

    /** A failed init (here a -4 parameter answer) closes the ten gated routes with -14 and that init's answer, until an init answers -101. */
    @Test
    public void gatedRoutesWaitForAGoodInit() throws Exception {
        JSONObject failed = call("papersdk://api/game/init", "{\"apiUrl\":\"" + backend.baseUrl() + "\",\"clientId\":\"10001\"}");
        assertEquals(-4, failed.getIntValue("ret"));
        assertEquals("clientKey value is null", failed.getString("msg"));
        for (String route : new String[]{"account/login", "account/youth/login", "account/youth/phone/automatic/check",
                "account/youth/phone/automatic/login", "account/logout", "game/exit", "share", "track", "pay/buy", "pay/productinfo"}) {
            JSONObject refused = call("papersdk://api/" + route, "{}");
            assertEquals(route, -14, refused.getIntValue("ret"));
            assertEquals(route, failed, JSON.parseObject(refused.getString("msg")));
        }
        assertEquals(-101, init().getIntValue("ret"));
        assertEquals(0, call("papersdk://api/account/logout", "{}").getIntValue("ret"));
    }

    /** The router's own answers: -9 for an unknown or null route, -4 with the message of a failing handler or of the JSON parser. */
    @Test
    public void routerAnswersUnknownNullAndFailingRoutes() throws Exception {
        JSONObject unknown = call("papersdk://api/game/nothing", "{}");
        assertEquals(-9, unknown.getIntValue("ret"));
        assertEquals("router error, please check", unknown.getString("msg"));
        game.send(null, "{}");
        assertEquals(-9, game.answer("null", 10_000).getIntValue("ret"));
        JSONObject missing = call("papersdk://api/game/language", "{}");
        assertEquals(-4, missing.getIntValue("ret"));
        assertEquals("languageType value is null", missing.getString("msg"));
        JSONObject malformed = call("papersdk://api/game/language", "{languageType");
        assertEquals(-4, malformed.getIntValue("ret"));
        assertEquals("expect ':' at 0, actual \u001A", malformed.getString("msg"));
    }
}
