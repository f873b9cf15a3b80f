package com.alibaba.netspeed.network;

/**
 * Receives the JSON result of one probe, with the context given to its config.
 */
public interface DetectCallback {
    int complete(Object context, String result);
}
