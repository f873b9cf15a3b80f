// Stand-in for the Alibaba device-security SDK's net.security.device.api.SecurityInitListener (not served by any registry).
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
