package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Takeover-code jobs through GameActivity, the router, PCUser and the backend stand-in. */
public class TakeoverTest extends GameTestBase {
    private static final String TAKEOVER = "papersdk://api/takeovercode/takeover";
    private static final String CREATE = "papersdk://api/takeovercode/create";
    private static final String INDEX = "papersdk://api/takeovercode/index";
    private static final String GUEST_LOGIN = "papersdk://api/takeovercode/guestlogin";

    /** A mail account, logged in, makes a takeover code with a password; returns the code. */
    private String takeoverCodeOf(String account) {
        init();
        registerMail(account, "account-pass");
        call("papersdk://api/account/passwordlogin", json("account", account, "password", "account-pass"));
        return call(CREATE, json("password", "move-pass")).getString("code");
    }

    private JSONObject takeover(String code, String password) {
        return call(TAKEOVER, json("code", code, "password", password));
    }

    /** A guest with no code of its own uses another account's code and gets that account, which guestlogin then signs in. */
    @Test
    public void guestTakesOverAnotherAccount() {
        String code = takeoverCodeOf("owner@example.com");
        call("papersdk://api/account/login", "{\"accountType\":3}");
        JSONObject taken = takeover(code, "move-pass");
        assertEquals(0, taken.getIntValue("ret"));
        assertEquals("owner@example.com", taken.getString("account"));
        assertNotNull(taken.getString("password"));
        JSONObject login = call(GUEST_LOGIN, json("bindDevice", true, "generate", false));
        assertEquals(0, login.getIntValue("ret"));
        assertEquals(taken.getString("NID"), login.getString("nid"));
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

    /** The code made is shown again on index; without a session neither index nor create asks the server. */
    @Test
    public void indexShowsTheCodeAndBothNeedALogin() {
        String code = takeoverCodeOf("shown@example.com");
        assertEquals(code, call(INDEX, "{}").getString("code"));
        call("papersdk://api/account/logout", "{}");
        for (JSONObject answer : new JSONObject[] {call(INDEX, "{}"), call(CREATE, json("password", "move-pass"))}) {
            assertEquals(-1, answer.getIntValue("ret"));
            assertEquals("not login", answer.getString("msg"));
        }
    }

    /** guestlogin gets the device's guest from the server; once another device has taken it over, the stored guest answers -8. */
    @Test
    public void guestLoginAnswersMinus8OnceTheGuestIsTakenOverElsewhere() throws IOException {
        init();
        JSONObject guest = call(GUEST_LOGIN, json("bindDevice", true, "generate", true));
        assertEquals(0, guest.getIntValue("ret"));
        assertEquals(1, guest.getIntValue("isguest"));
        String code = call(CREATE, json("password", "move-pass")).getString("code");
        // the other device goes to the server itself
        try (InputStream in = new URL(backend.baseUrl() + "/v1/takeovercode/takeover?code=" + code + "&password=move-pass").openStream()) {
            in.readAllBytes();
        }
        assertEquals(-8, call(GUEST_LOGIN, json("bindDevice", true, "generate", false)).getIntValue("ret"));
    }
}
