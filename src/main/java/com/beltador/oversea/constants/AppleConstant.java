package com.beltador.oversea.constants;

/**
 * Sign in with Apple endpoints (web flow).
 */
public class AppleConstant {
    public static final String AUTHURL = "https://appleid.apple.com/auth/authorize";
    public static final String TOKENURL = "https://appleid.apple.com/auth/token";
    public static final String SCOPE = "name%20email";
}
