package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;

import org.junit.Test;

/** Binding and real-name jobs through GameActivity, the router, PCUser and the backend stand-in. */
public class BindingTest extends GameTestBase {
    private static final String BIND_GUEST = "papersdk://api/account/bind/guest";
    private static final String GUEST_TO_PHONE = "papersdk://api/account/bind/guesttophone";
    private static final String REAL_NAME = "papersdk://api/account/bind/realname";
    private static final String REAL_NAME_INFO = "papersdk://api/account/realnameinfo";
    private static final String REAL_NAME_UI = "papersdk://api/account/bind/realname/ui";

    private JSONObject loginGuest() {
        init();
        JSONObject guest = call("papersdk://api/account/login", "{\"accountType\":3}");
        assertEquals(1, guest.getIntValue("isguest"));
        return guest;
    }

    /** Has the game send a code to the phone; returns it as the backend stand-in sent it. */
    private String phoneCode(String phone) {
        call("papersdk://api/account/phonecode", json("phone", phone));
        return backend.codeSentTo(phone);
    }

    private int passwordLogin(String account, String password) {
        return call("papersdk://api/account/passwordlogin", json("account", account, "password", password)).getIntValue("ret");
    }

    private void assertRefused(int ret, String msg, JSONObject answer) {
        assertEquals(ret, answer.getIntValue("ret"));
        assertEquals(msg, answer.getString("msg"));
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

    /** A wrong code is the server's refusal; a type that does not fit the address, or a missing code, the SDK's own. */
    @Test
    public void guestBindRefusesAWrongMailCodeTypeOrNoCode() {
        loginGuest();
        String code = mailCode("unbound@example.com");
        assertEquals(1005, call(BIND_GUEST, json("account", "unbound@example.com", "verifyCode", "000000")).getIntValue("ret"));
        assertRefused(-4, "account type error", call(BIND_GUEST, json("account", "unbound@example.com", "verifyCode", code, "type", 1)));
        assertRefused(-4, "verifyCode value is null", call(BIND_GUEST, json("account", "unbound@example.com")));
    }

    /** A guest binds a phone; the local guest is then gone, and neither bind route has one to bind. */
    @Test
    public void guestBindsAPhoneAndLeavesNoLocalGuest() {
        loginGuest();
        JSONObject bound = call(GUEST_TO_PHONE, json("phone", "13800000001", "verifyCode", phoneCode("13800000001")));
        assertEquals(0, bound.getIntValue("ret"));
        assertNotNull(bound.getString("refresh_token"));
        assertEquals(Boolean.FALSE, call("papersdk://api/account/isguest", "{}").getBoolean("is_guest"));
        assertRefused(-5, "no local guest account", call(BIND_GUEST, json("account", "late@example.com", "verifyCode", "1")));
        assertRefused(-1, "no local guest account", call(GUEST_TO_PHONE, json("phone", "13800000009", "verifyCode", "1")));
    }

    /** The legacy bind moves the stored guest account to a mail address and password, which then log in. */
    @Test
    public void legacyBindMovesTheGuestToAMailAccount() {
        loginGuest();
        assertEquals(0, call("papersdk://api/account/bind/guesttoemail", json("gAct", PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                "gPwd", PCPrefer.getString(PCPrefer.GUEST_PWD, ""), "eAct", "legacy@example.com", "ePwd", "legacy-pass"))
                .getIntValue("ret"));
        assertEquals(0, passwordLogin("legacy@example.com", "legacy-pass"));
    }

    /** A third-party account made through loginbindphone; returns its login answer. */
    private JSONObject thirdPartyAccount(String phone) {
        init();
        JSONObject account = call("papersdk://api/account/loginbindphone", json("accountType", 2, "extra", "google-user",
                "phone", phone, "code", phoneCode(phone)));
        assertEquals(0, account.getIntValue("ret"));
        return account;
    }

    @Test
    public void bindInfoListsTheThirdPartyOfAnAccount() {
        JSONObject account = thirdPartyAccount("13800000002");
        JSONObject info = call("papersdk://api/account/bind/info", json("nid", account.getString("nid")));
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("google-user", info.getJSONArray("bindlist").getJSONObject(0).getString("Name"));
    }

    /** A third-party account binds a mail address and password with the mail's code; they then log in. */
    @Test
    public void thirdPartyAccountBindsAMailAddress() {
        JSONObject account = thirdPartyAccount("13800000003");
        assertEquals(0, call("papersdk://api/account/bind/tptoemail", json("nid", account.getString("nid"), "token",
                account.getString("token"), "account", "tp@example.com", "password", "tp-pass", "code", mailCode("tp@example.com")))
                .getIntValue("ret"));
        assertEquals(0, passwordLogin("tp@example.com", "tp-pass"));
    }

    /** Binding to a third party signs in with its SDK first: Google's sign-in activity starts, and a sign-in that gives back no account (status 8) is answered -1 on each route. */
    @Test
    public void thirdPartyBindsAnswerTheSignInOutcomeOnTheirOwnRoutes() {
        loginGuest();
        for (String route : new String[] {"tothird", "papertotp", "unbindtp"}) {
            game.send("papersdk://api/account/bind/" + route, "{\"accountType\":2}");
            assertTrue(await(() -> shadowOf(game.activity()).peekNextStartedActivityForResult() != null, 5_000));
            Intent signIn = shadowOf(game.activity()).getNextStartedActivityForResult().intent;
            shadowOf(game.activity()).receiveResult(signIn, Activity.RESULT_CANCELED, null);
            JSONObject answer = game.answer("papersdk://api/account/bind/" + route, 10_000);
            assertRefused(-1, "code: 8 msg: 8: ", answer);
        }
    }

    /** Real-name info is stored for the session's account and read back, with the age that the id gives. */
    @Test
    public void realNameIsSubmittedAndReadBack() {
        loginGuest();
        assertEquals(0, call(REAL_NAME, json("realName", "Li Lei", "realId", "110101199001011234")).getIntValue("ret"));
        JSONObject info = call(REAL_NAME_INFO, "{}");
        assertEquals(0, info.getIntValue("ret"));
        assertEquals("Li Lei", info.getString("realname"));
        assertEquals("110101199001011234", info.getString("realid"));
        assertTrue(info.getBooleanValue("adult"));
    }

    /** Without a session the query is refused before any request; the submit goes out and the server refuses it. */
    @Test
    public void realNameNeedsALogin() {
        init();
        call("papersdk://api/account/logout", "{}");
        assertRefused(-1, "not login", call(REAL_NAME_INFO, "{}"));
        assertEquals(1001, call(REAL_NAME, json("realName", "Li Lei", "realId", "110101199001011234")).getIntValue("ret"));
    }

    /** With no channel UI, the guest-bind and real-name UIs answer the default; real-name content over 44 characters is refused. */
    @Test
    public void bindAndRealNameUisAnswerOnTheirRoutes() {
        init();
        assertEquals(0, call("papersdk://api/account/bind/guest/ui", json("source", "shop")).getIntValue("ret"));
        assertEquals(0, call(REAL_NAME_UI, json("content", "Please verify your name")).getIntValue("ret"));
        assertEquals(-4, call(REAL_NAME_UI, json("content", "x".repeat(45))).getIntValue("ret"));
    }
}
