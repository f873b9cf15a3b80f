package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** Sharing, following and waking apps up, through GameActivity and the channel's share plugin, and through XSdk's share router. */
public class ShareTest extends GameTestBase {

    /** The Facebook share types reach the Facebook SDK: no Facebook app and no FacebookActivity here, and the session goes on. */
    @Test
    public void facebookShareTypesReachTheFacebookSdk() throws Exception {
        init();
        for (String type : new String[]{"11", "17"}) {
            JSONObject content = call("papersdk://api/share", "{\"type\":" + type + ",\"picturePath\":\"none\"}");
            assertEquals("app uninstalled", content.getString("msg"));
        }
        JSONObject link = call("papersdk://api/share", "{\"type\":12,\"webUrl\":\"https://example.com\"}");
        assertTrue(link.getString("msg").startsWith("FacebookActivity is not declared"));
        assertEquals(0, call("papersdk://api/sdkInfo", "{}").getIntValue("ret"));
    }

    /** Follow and wake-up go through the share SDK's own work: here neither app is installed. */
    @Test
    public void followAndWakeupAnswer() throws Exception {
        init();
        JSONObject follow = call("papersdk://api/share/follow", "{\"type\":3,\"uid\":\"12345\"}");
        assertEquals(-3, follow.getIntValue("ret"));
        assertEquals("app not installed", follow.getString("msg"));
        assertEquals(-3, call("papersdk://api/share/wakeup", "{\"type\":1}").getIntValue("ret"));
    }

    /** XSdk.route hands share routes to XSDKShareRouter, listed in the router assets. */
    @Test
    public void xsdkRouteReachesTheShareRouter() throws Exception {
        init();
        game.sendXSdk("papersdk://api/share/install", "{\"type\":4}");
        JSONObject content = game.answer("papersdk://api/share/install", 10_000);
        assertEquals(0, content.getIntValue("ret"));
        assertEquals(0, content.getIntValue("response"));
    }
}
