/*
 * Lazy value that reset returns to the uncomputed sentinel, so the next getValue runs the
 * initializer again.
 */
package com.beltador.gamelib.function.impl;

import com.beltador.gamelib.function.Function0;
import com.beltador.gamelib.function.ResetLazy;

public class SynchronizedResetLazyImpl<T> extends SynchronizedLazyImpl<T> implements ResetLazy<T> {
    public SynchronizedResetLazyImpl(Function0<? extends T> function) {
        super(function);
    }

    public SynchronizedResetLazyImpl(Function0<? extends T> function, Object lock) {
        super(function, lock);
    }

    @Override
    public void reset() {
        // Set without taking the lock.
        value = LazyUtil.UNINITIALIZED_VALUE;
    }
}
