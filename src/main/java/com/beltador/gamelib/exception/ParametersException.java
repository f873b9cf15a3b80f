package com.beltador.gamelib.exception;

/**
 * A call made with missing or wrong parameters.
 */
public class ParametersException extends RuntimeException implements IException {

    public ParametersException(String message) {
        super(message);
    }
}
