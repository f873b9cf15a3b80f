/*
 * Holds the shared sentinel that marks a lazy value as not yet computed.
 */
package com.beltador.gamelib.function.impl;

class LazyUtil {
    public static final Object UNINITIALIZED_VALUE = new Object();

    public LazyUtil() {}
}
