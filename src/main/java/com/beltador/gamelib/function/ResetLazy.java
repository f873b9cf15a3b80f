package com.beltador.gamelib.function;

/**
 * A Lazy whose value can be dropped, so the next getValue computes it again.
 */
public interface ResetLazy<T> extends Lazy<T> {
    void reset();
}
