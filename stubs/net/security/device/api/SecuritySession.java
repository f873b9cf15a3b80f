// Stand-in for the Alibaba device-security SDK's net.security.device.api.SecuritySession (not served by any registry).
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
