package com.beltador.oversea;

/**
 * Outcome of a third-party sign-in; on success the JSON carries userId and token.
 */
public interface ILoginListener {
    void onLoginSuccess(String json);

    void onLoginCancel();

    void onLoginFailed(String errorMsg);

    void onLoginStateChanged(String state);
}
