package com.beltador.oversea.interfaces;

import com.beltador.oversea.bean.AccountInfo;

/**
 * Receives the signed-in account's profile, or null when there is none.
 */
public interface IAccountInfoCallback {
    void callback(AccountInfo accountInfo);
}
