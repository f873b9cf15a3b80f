/*
 * Wraps loaded data with a SUCCESS, ERROR or LOADING status and an optional message. The three
 * factories fix the status, and only error sets a message.
 */
package com.beltador.eki_library.model.data;

/**
 * Data together with the state of its loading.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS, ERROR, LOADING
    }

    private final Status status;
    private final T data;
    private final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * The arguments come message first, then data, which is the reverse of the constructor's
     * order. The data may be null.
     */
    public static <T> Resource<T> error(String msg, T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
