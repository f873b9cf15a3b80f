package com.beltador.tracking;

import io.reactivex.functions.Consumer;

/**
 * Answer handlers for fire-and-forget tlog sends.
 */
public class TlogCallbacks {
    /**
     * Discards the server answer; send errors go to the caller's own error handling.
     */
    public static <T> Consumer<T> createCallback() {
        return result -> {
        };
    }
}
