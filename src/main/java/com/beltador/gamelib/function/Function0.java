package com.beltador.gamelib.function;

/**
 * A function of no arguments.
 */
public interface Function0<R> {
    R invoke();
}
