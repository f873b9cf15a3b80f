package com.beltador.eki_library.model.data.observer;

/**
 * Callbacks for the states of a Resource; onReturn comes before onError and onSuccess.
 */
public interface ResourceObserver<T> {

    void onLoading(T data);

    void onReturn(T data);

    void onError(T data, String message);

    void onSuccess(T data);
}
