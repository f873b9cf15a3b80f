package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Accounts and the anti-addiction pushes, through GameActivity, the router and the backend stand-in. */
public class AccountTest extends GameTestBase {
    private static final String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";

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
}
