package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Account jobs and the anti-addiction pushes through GameActivity, the router, PCUser and the backend stand-in. */
public class AccountTest extends GameTestBase {
    private static final String RENEWAL = "papersdk://api/account/renewal";
    private static final String REFRESH = "papersdk://api/account/refreshtoken";
    private static final String VERIFY_CODE = "papersdk://api/account/verifycode";
    private static final String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";

    private String loginRefreshToken() {
        init();
        return call("papersdk://api/account/login", "{\"accountType\":3}").getString("refresh_token");
    }

    /** Login's refresh token is near its expiry: renewal trades it for a new one, which refreshes the access token. */
    @Test
    public void renewalGivesANewRefreshTokenThatRefreshes() {
        String first = loginRefreshToken();
        JSONObject renewed = call(RENEWAL, json("refreshToken", first));
        assertEquals(0, renewed.getIntValue("ret"));
        String second = renewed.getString("refresh_token");
        assertNotNull(second);
        assertNotEquals(first, second);
        JSONObject refreshed = call(REFRESH, json("refreshToken", second));
        assertEquals(0, refreshed.getIntValue("ret"));
        assertNotNull(refreshed.getString("access_token"));
    }

    /** Renewal retires the old token; a token that is no JWT never reaches the server. */
    @Test
    public void renewalRefusesARetiredTokenAndOneThatIsNoJwt() {
        String first = loginRefreshToken();
        assertEquals(0, call(RENEWAL, json("refreshToken", first)).getIntValue("ret"));
        assertEquals(1001, call(RENEWAL, json("refreshToken", first)).getIntValue("ret"));
        assertEquals(1001, call(REFRESH, json("refreshToken", first)).getIntValue("ret"));
        JSONObject notJwt = call(RENEWAL, json("refreshToken", "plain"));
        assertEquals(-1, notJwt.getIntValue("ret"));
        assertTrue(notJwt.getString("msg").startsWith("不是 JWT 格式数据"));
    }

    @Test
    public void verifyCodeChecksAMailCode() {
        init();
        String code = mailCode("verify@example.com");
        assertEquals(1005, call(VERIFY_CODE, json("account", "verify@example.com", "code", "000000", "type", 2)).getIntValue("ret"));
        assertEquals(0, call(VERIFY_CODE, json("account", "verify@example.com", "code", code, "type", 2)).getIntValue("ret"));
    }

    /** An unknown type, and an empty account with no session, are answered on verifycode itself. */
    @Test
    public void verifyCodeAnswersItsOwnErrorsOnVerifyCode() {
        init();
        call("papersdk://api/account/logout", "{}");
        JSONObject badType = call(VERIFY_CODE, json("account", "", "code", "1", "type", 5));
        assertEquals(-4, badType.getIntValue("ret"));
        assertEquals("type error", badType.getString("msg"));
        JSONObject notLogin = call(VERIFY_CODE, json("account", "", "code", "1", "type", 1));
        assertEquals(-1, notLogin.getIntValue("ret"));
        assertEquals("not login", notLogin.getString("msg"));
    }

    /** The test push comes 30 s after it is asked for, and not before. */
    @Test
    public void antiAddictionTestPushesItsResultThirtySecondsLater() {
        call("papersdk://api/sdkInfo", "{}"); // the first route after start waits for the SDK's key settings
        game.send("papersdk://api/account/antiaddiction/test", "{\"type\":1}");
        game.advance(29_000);
        assertNull(game.answer(ANTI_ADDICTION, 0));
        game.advance(1_000);
        JSONObject push = game.answer(ANTI_ADDICTION, 1_000);
        assertNotNull(push);
        assertEquals(7200, push.getIntValue("onlinetoday"));
        assertEquals(1, push.getIntValue("limitType"));
    }

    /** Entering the game starts the online time; leaving it reports the time spent, which the backend adds up. */
    @Test
    public void leavingTheGameReportsTheTimeOnline() {
        init();
        call("papersdk://api/account/login", "{\"accountType\":3}");
        String role = "\"roleId\":\"1\",\"roleName\":\"hero\",\"zoneId\":\"1\",\"zoneName\":\"east\"";
        game.send("papersdk://api/account/submitdata", "{\"dataType\":3," + role + "}");
        assertEquals(0, game.answer(ANTI_ADDICTION, 10_000).getIntValue("onlinetoday"));
        game.advance(5_000);
        game.send("papersdk://api/account/submitdata", "{\"dataType\":5," + role + "}");
        int online = game.answer(ANTI_ADDICTION, 10_000).getIntValue("onlinetoday");
        assertTrue("online " + online, online >= 5 && online < 10);
    }

    /** Facebook login (accountType 5) reaches the Facebook SDK with the manifest's app id; with no Facebook app here it fails. */
    @Test
    public void facebookLoginReachesTheFacebookSdk() throws Exception {
        init();
        JSONObject content = call("papersdk://api/account/login", "{\"accountType\":5}");
        assertEquals(-1, content.getIntValue("ret"));
        assertTrue(content.getString("msg").contains("FacebookActivity could not be started"));
    }
}
