package com.alibaba.netspeed.network;

/**
 * What every probe shares: the target, how often and how long to try, and where the result goes.
 */
public class DetectConfig {
    public enum PROTOCOL_PREFER {
        PREFER_IPV4, PREFER_IPV6, IPV4_ONLY, IPV6_ONLY
    }

    public String traceId;
    public String host;
    public int count = 1;
    /** milliseconds */
    public int timeout = 2000;
    /** milliseconds between two packets */
    public int interval = 200;
    public int prefer = PROTOCOL_PREFER.PREFER_IPV4.ordinal();
    public String src;
    public String taskId;
    public boolean enablePolicyCallback;
    public String policyContext;
    public DetectCallback callback;
    public Object context;
    public boolean multiplePortsDetect;

    public DetectConfig(String traceId, String host, int count, int timeout, DetectCallback callback, Object context) {
        this.traceId = traceId;
        this.host = host;
        this.count = count;
        this.timeout = timeout;
        this.callback = callback;
        this.context = context;
    }

    public void setMultiplePortsDetect(boolean multiple) {
        this.multiplePortsDetect = multiple;
    }
}
