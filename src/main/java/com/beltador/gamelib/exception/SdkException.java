package com.beltador.gamelib.exception;

/**
 * An SDK error; the message may be a String.format pattern with its arguments.
 */
public class SdkException extends RuntimeException implements IException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String format, Object... args) {
        super(String.format(format, args));
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
