package com.dalmeto.gaid;

import android.os.IBinder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The play-services connection that blocks until the service binds, with the timeout in
 * milliseconds.
 */
public class BlockingServiceConnection extends com.google.android.gms.common.BlockingServiceConnection {

    public IBinder getServiceWithTimeout(long timeoutMillis) throws InterruptedException, TimeoutException {
        return getServiceWithTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
