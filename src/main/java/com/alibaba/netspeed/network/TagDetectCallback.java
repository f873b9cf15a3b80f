package com.alibaba.netspeed.network;

/**
 * Receives the result of each probe started for a policy tag.
 */
public interface TagDetectCallback {
    int complete(String tag, Object context, String result);
}
