/*
 * Static factories create synchronized lazy holders whose value comes from the given initializer.
 * The resetLazy variants return ResetLazy instead of Lazy. The overloads that take a lock object
 * pass that lock to the implementation along with the initializer.
 */
package com.beltador.gamelib.function;

import com.beltador.gamelib.function.impl.SynchronizedLazyImpl;
import com.beltador.gamelib.function.impl.SynchronizedResetLazyImpl;

public interface Lazy<T> {

    static <R> Lazy<R> lazy(Function0<? extends R> initializer){
        return new SynchronizedLazyImpl<>(initializer);
    }

    static <R> ResetLazy<R> resetLazy(Function0<? extends R> initializer){
        return new SynchronizedResetLazyImpl<>(initializer);
    }

    static <R> Lazy<R> lazy(Object lock, Function0<? extends R> initializer){
        return new SynchronizedLazyImpl<>(initializer, lock);
    }

    static <R> ResetLazy<R> resetLazy(Object lock, Function0<? extends R> initializer){
        return new SynchronizedResetLazyImpl<>(initializer, lock);
    }

    T getValue();

    boolean isInitialized();

}
