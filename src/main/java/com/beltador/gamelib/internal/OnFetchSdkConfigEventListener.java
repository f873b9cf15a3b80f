/*
 * Fans one fetch-event stream out to a list of registered listeners. Every method holds this
 * object's monitor, so registration, lookups and dispatch do not interleave across threads.
 * Listeners are called in the order they were added.
 */
package com.beltador.gamelib.internal;

import com.beltador.gamelib.utils.FetchSdkConfig;

import java.util.ArrayList;
import java.util.Iterator;

public class OnFetchSdkConfigEventListener implements FetchSdkConfig.OnFetchListener {
    private final ArrayList<FetchSdkConfig.OnFetchListener> onFetchListeners = new ArrayList<>();

    public synchronized void add(FetchSdkConfig.OnFetchListener listener) {
        // Null is ignored. Duplicates are kept and each copy receives every event.
        if (listener != null) {
            onFetchListeners.add(listener);
        }
    }

    public synchronized boolean contains(FetchSdkConfig.OnFetchListener listener) {
        for (FetchSdkConfig.OnFetchListener onFetchListener : onFetchListeners) {
            // Matches by identity, not equals.
            if (onFetchListener == listener) {
                return true;
            }
        }

        return false;
    }

    public synchronized boolean contains(Class<? extends FetchSdkConfig.OnFetchListener> listener) {
        for (FetchSdkConfig.OnFetchListener onFetchListener : onFetchListeners) {
            // Matches the exact runtime class; a subclass of the given class does not count.
            if (onFetchListener != null && onFetchListener.getClass() == listener) {
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized void onEvent(FetchSdkConfig.Status status, Object arg) {
        for (Iterator<FetchSdkConfig.OnFetchListener> iterator = onFetchListeners.iterator(); iterator.hasNext(); ) {
            FetchSdkConfig.OnFetchListener onFetchListener = iterator.next();
            // Null entries are removed through the iterator while dispatching continues.
            if (onFetchListener == null) {
                iterator.remove();
            } else {
                onFetchListener.onEvent(status, arg);
            }
        }
    }
}
