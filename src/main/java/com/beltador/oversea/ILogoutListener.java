package com.beltador.oversea;

/**
 * Told when a provider has signed out.
 */
public interface ILogoutListener {
    void onLogoutSuccess();
}
