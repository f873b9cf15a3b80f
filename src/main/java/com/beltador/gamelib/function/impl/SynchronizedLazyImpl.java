/*
 * Computes a value on the first getValue call and caches it, taking the chosen monitor lock on
 * every call. The LazyUtil sentinel marks the uncomputed state, so a null result still counts as
 * computed and is never recomputed.
 */
package com.beltador.gamelib.function.impl;

import com.beltador.gamelib.function.Function0;
import com.beltador.gamelib.function.Lazy;

public class SynchronizedLazyImpl<T> implements Lazy<T> {
    private final Function0<? extends T> initializer;
    protected volatile Object value = LazyUtil.UNINITIALIZED_VALUE;
    private final Object lock;

    public SynchronizedLazyImpl(Function0<? extends T> initializer) {
        this.initializer = initializer;
        lock = this;
    }

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {
        this.initializer = initializer;
        // A null lock falls back to this instance, as the one-argument constructor does.
        this.lock = lock == null ? this : lock;
    }

    @Override
    public T getValue() {
        // Concurrent first callers wait here, so the initializer runs once per computed state.
        synchronized (lock) {
            if (value == LazyUtil.UNINITIALIZED_VALUE) {
                value = initializer.invoke();
            }
        }
        return (T) value;
    }

    @Override
    public boolean isInitialized() {
        return value != LazyUtil.UNINITIALIZED_VALUE;
    }

    @Override
    public String toString() {
        return isInitialized() ? String.valueOf(value) : "Lazy value not initialized.";
    }
}
