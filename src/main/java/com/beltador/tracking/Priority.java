/*
 * Two priority levels; getAll returns a fresh array, NORMAL first.
 */
package com.beltador.tracking;

public enum Priority {
    NORMAL,
    HIGH;

    public static Priority[] getAll() {
        return new Priority[]{NORMAL, HIGH};
    }
}
