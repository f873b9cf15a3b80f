package com.alibaba.netspeed.network;

/**
 * The key that names this app's probe policy. None is configured, so no policy is fetched.
 */
public class Crypto {
    static String getPolicyKey() {
        return null;
    }
}
