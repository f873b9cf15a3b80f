package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Takeover-code jobs through GameActivity, the router, PCUser and the backend stand-in. */
public class TakeoverTest extends GameTestBase {
    private static final String TAKEOVER = "papersdk://api/takeovercode/takeover";

    /** A mail account, logged in, makes a takeover code with a password; returns the code. */
    private String takeoverCodeOf(String account) {
        init();
        registerMail(account, "account-pass");
        call("papersdk://api/account/passwordlogin", json("account", account, "password", "account-pass"));
        return call("papersdk://api/takeovercode/create", json("password", "move-pass")).getString("code");
    }

    private JSONObject takeover(String code, String password) {
        return call(TAKEOVER, json("code", code, "password", password));
    }

    /** A guest with no code of its own uses another account's code and gets that account. */
    @Test
    public void guestTakesOverAnotherAccount() {
        String code = takeoverCodeOf("owner@example.com");
        call("papersdk://api/account/login", "{\"accountType\":3}");
        JSONObject taken = takeover(code, "move-pass");
        assertEquals(0, taken.getIntValue("ret"));
        assertEquals("owner@example.com", taken.getString("account"));
        assertNotNull(taken.getString("password"));
    }

    /** The session's own code is refused; a wrong password is refused by the server. */
    @Test
    public void takeoverRefusesTheOwnCodeAndAWrongPassword() {
        String code = takeoverCodeOf("keeper@example.com");
        assertEquals(-6, takeover(code, "move-pass").getIntValue("ret"));
        call("papersdk://api/account/login", "{\"accountType\":3}");
        assertEquals(1020, takeover(code, "other-pass").getIntValue("ret"));
    }

    /** Without a channel takeover, the default answer comes on takeover3rd, the route called. */
    @Test
    public void takeover3rdAnswersOnItsOwnRoute() {
        init();
        JSONObject answer = call("papersdk://api/takeovercode/takeover3rd", "{\"accountType\":6}");
        assertNotNull(answer);
        assertEquals(0, answer.getIntValue("ret"));
    }
}
