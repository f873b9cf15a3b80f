package com.dalmeto.echotracker.adapter.network;

/**
 * Carries the tracker's requests; set through AdapterManager.
 */
public interface NetworkAdapter {
    void startRequest(Request request, Callback callback);
}
