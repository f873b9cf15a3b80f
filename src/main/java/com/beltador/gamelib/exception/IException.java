package com.beltador.gamelib.exception;

/**
 * Marks the SDK's own exceptions, so a cause chain can be searched for the first one.
 */
public interface IException {
}
