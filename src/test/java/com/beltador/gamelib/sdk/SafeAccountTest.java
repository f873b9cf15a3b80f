package com.beltador.gamelib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/**
 * Safe-account jobs through GameActivity, the router, PCUser and the backend stand-in. The game
 * numbers safe types one way throughout: 2 is mail.
 */
public class SafeAccountTest extends GameTestBase {
    private static final String SEND = "papersdk://api/account/security/code/send";
    private static final String VERIFY = "papersdk://api/account/security/code/verify";
    private static final String REBIND = "papersdk://api/account/security/bind/secuity";
    private static final String RESET = "papersdk://api/account/security/resetpass";

    /** Has the game send a safe code to the address; returns it as the backend stand-in sent it. */
    private String safeCode(String address) {
        assertEquals(0, call(SEND, json("account", address, "type", 2, "safeType", 2)).getIntValue("ret"));
        return backend.codeSentTo("safe:" + address);
    }

    /** A new mail account with a safe mail bound to it, all through the game. */
    private void accountWithSafeMail(String account, String safe) {
        init();
        registerMail(account, "first-pass");
        assertEquals(0, call("papersdk://api/account/security/bind/account", json("account", account, "code", mailCode(account),
                "type", 2, "safeAccount", safe, "safeCode", safeCode(safe), "safeType", 2)).getIntValue("ret"));
    }

    private int rebind(String account, int currSafeType, String currSafeCode, String safe, String safeCode) {
        return call(REBIND, json("account", account, "type", 2, "currSafeType", currSafeType, "currSafeCode", currSafeCode,
                "safeAccount", safe, "safeCode", safeCode, "safeType", 2)).getIntValue("ret");
    }

    private int resetPass(String account, String password, String safeCode, int safeType) {
        return call(RESET, json("account", account, "password", password, "type", 2, "safeCode", safeCode, "safeType", safeType))
                .getIntValue("ret");
    }

    /** The safe mail moves to a new address with codes sent to both. */
    @Test
    public void rebindMovesTheSafeMail() {
        accountWithSafeMail("rebind@example.com", "old-safe@example.com");
        assertEquals(0, rebind("rebind@example.com", 2, safeCode("old-safe@example.com"), "new-safe@example.com",
                safeCode("new-safe@example.com")));
        assertEquals("new-safe@example.com", call("papersdk://api/account/security/get", json("account", "rebind@example.com", "type", 2))
                .getString("safeemail"));
    }

    @Test
    public void rebindRefusesAWrongCurrentCodeOrType() {
        accountWithSafeMail("rebind-wrong@example.com", "safe-a@example.com");
        String current = safeCode("safe-a@example.com");
        String next = safeCode("safe-b@example.com");
        assertEquals(1005, rebind("rebind-wrong@example.com", 2, "000000", "safe-b@example.com", next));
        assertEquals(1005, rebind("rebind-wrong@example.com", 1, current, "safe-b@example.com", next));
    }

    /** The safe mail's code resets the password, and the new password logs in. */
    @Test
    public void resetPassWithTheSafeMailsCode() {
        accountWithSafeMail("reset@example.com", "reset-safe@example.com");
        assertEquals(0, resetPass("reset@example.com", "new-pass", safeCode("reset-safe@example.com"), 2));
        assertEquals(0, call("papersdk://api/account/passwordlogin", json("account", "reset@example.com", "password", "new-pass"))
                .getIntValue("ret"));
    }

    @Test
    public void resetPassRefusesAWrongCodeOrType() {
        accountWithSafeMail("reset-wrong@example.com", "reset-safe-b@example.com");
        String code = safeCode("reset-safe-b@example.com");
        assertEquals(1005, resetPass("reset-wrong@example.com", "new-pass", "000000", 2));
        assertEquals(1005, resetPass("reset-wrong@example.com", "new-pass", code, 1));
    }

    /** The safe code sent to an address checks out there. */
    @Test
    public void safeCodeIsSentAndVerified() {
        init();
        assertEquals(0, call(VERIFY, json("account", "verify@example.com", "safeCode", safeCode("verify@example.com"), "type", 2,
                "safeType", 2)).getIntValue("ret"));
    }

    private void assertRefused(String msg, JSONObject answer) {
        assertEquals(-4, answer.getIntValue("ret"));
        assertEquals(msg, answer.getString("msg"));
    }

    /** Safe types other than 1 (phone) and 2 (mail), and types that do not fit the address, are refused before any request. */
    @Test
    public void safeRoutesRefuseWrongTypes() {
        init();
        assertRefused("safe type error", call(SEND, json("account", "types@example.com", "type", 2, "safeType", 0)));
        assertRefused("safe type error", call(VERIFY, json("account", "types@example.com", "safeCode", "1", "type", 2, "safeType", 3)));
        assertRefused("account type error", call(SEND, json("account", "types@example.com", "type", 1, "safeType", 2)));
        assertRefused("safe account type error", call("papersdk://api/account/security/bind/account", json("account", "types@example.com",
                "code", "1", "type", 2, "safeAccount", "types-safe@example.com", "safeCode", "1", "safeType", 1)));
        assertNull(backend.codeSentTo("safe:types@example.com"));
    }
}
