/*
 * Contract for a sign-in provider: onLogin reports success, cancel or failure through its
 * listener, and onLogout reports through its own listener.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;

import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

/**
 * A third-party sign-in provider.
 */
public interface ILoginInterface {
    void onLogin(Activity activity, ILoginListener listener);

    void onLogout(Activity activity, ILogoutListener listener);
}
