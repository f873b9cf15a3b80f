/*
 * Reports the library version as the fixed string "1.0.0".
 */
package com.alibaba.netspeed.network;

public class Version {
    public static String getVersion() {
        return "1.0.0";
    }
}
