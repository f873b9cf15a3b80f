/*
 * Tracks the nid of the signed-in account by watching router results. listenLoginRouters installs
 * one interceptor, which records the nid from each successful login route result. logout clears
 * the nid and getLoginNid reads it. The nid lives in a volatile static, so any thread sees the
 * latest value.
 */
package com.beltador.compat.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.router.interceptor.MapInterceptor;
import com.beltador.gamelib.utils.RouterHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Follows the login routes' results so the channel knows which account is signed in.
 */
public class LoginCompat {
    private static final Set<String> LOGIN_ROUTERS = new HashSet<>(Arrays.asList(
            "papersdk://api/account/login",
            "papersdk://api/account/passwordlogin",
            "papersdk://api/account/regloginphone",
            "papersdk://api/account/youth/phone/automatic/login"));

    private static volatile boolean sListening;
    private static volatile String sLoginNid;

    /**
     * Registers, once, a result listener on the login routes; it never takes the result.
     */
    public static synchronized void listenLoginRouters() {
        // The method is synchronized, so concurrent first calls still install just one
        // interceptor.
        if (sListening) {
            return;
        }
        sListening = true;
        RouterHelper.addInterceptor(new MapInterceptor() {
            @Override
            public boolean intercept(String route, String data) {
                // Results of routes outside the four login routes pass untouched.
                if (LOGIN_ROUTERS.contains(route)) {
                    JSONObject json = JSON.parseObject(data);
                    // Only a ret of 0 records a nid. A failed login leaves the previous nid in
                    // place.
                    if (json != null && json.getIntValue("ret") == 0) {
                        sLoginNid = json.getString("nid");
                    }
                }
                // This always returns false, so the result is never taken here and continues on.
                return false;
            }
        });
    }

    public static void logout() {
        sLoginNid = null;
    }

    public static String getLoginNid() {
        return sLoginNid;
    }
}
