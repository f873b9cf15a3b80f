package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Binding jobs through GameActivity, the router, PCUser and the backend stand-in. */
public class BindingTest extends GameTestBase {
    private static final String BIND_GUEST = "papersdk://api/account/bind/guest";

    private void loginGuest() {
        init();
        assertEquals(1, call("papersdk://api/account/login", "{\"accountType\":3}").getIntValue("isguest"));
    }

    /** A guest binds a mail address with the code sent to it and is a guest no more. */
    @Test
    public void guestBindsAMailAddress() {
        loginGuest();
        String code = mailCode("bound@example.com");
        JSONObject bound = call(BIND_GUEST, json("account", "bound@example.com", "verifyCode", code));
        assertEquals(0, bound.getIntValue("ret"));
        assertNotNull(bound.getString("refresh_token"));
        assertEquals(Boolean.FALSE, call("papersdk://api/account/isguest", "{}").getBoolean("is_guest"));
    }

    @Test
    public void guestBindRefusesAWrongMailCode() {
        loginGuest();
        mailCode("unbound@example.com");
        assertEquals(1005, call(BIND_GUEST, json("account", "unbound@example.com", "verifyCode", "000000")).getIntValue("ret"));
    }
}
