package com.dalmeto.echotracker.adapter.network;

/**
 * Answer of a {@link NetworkAdapter} request, on any thread.
 */
public interface Callback {
    void onSuccess(Response response);

    void onError(int code, String msg);
}
