package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Login and account routes, through GameActivity, the channel's user plugin and the backend stand-in. */
public class AccountTest extends GameTestBase {

    /** Facebook login (accountType 5) reaches the Facebook SDK with the manifest's app id; with no Facebook app here it fails. */
    @Test
    public void facebookLoginReachesTheFacebookSdk() throws Exception {
        init();
        JSONObject content = call("papersdk://api/account/login", "{\"accountType\":5}");
        assertEquals(-1, content.getIntValue("ret"));
        assertTrue(content.getString("msg").contains("FacebookActivity could not be started"));
    }
}
