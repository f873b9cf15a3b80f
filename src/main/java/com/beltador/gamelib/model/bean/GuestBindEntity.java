/*
 * Bundles the inputs and result of a guest binding: an account type, the guest account, the target
 * account and the AuthLoginResult. It does not extend BaseSvrResult, so it has no status code of
 * its own. The setters store the given values directly.
 */
package com.beltador.gamelib.model.bean;

public class GuestBindEntity {

    public int accountType;
    public String guestAccount;
    public String account;
    /**
     * The setter stores the reference it is given, so later changes to that AuthLoginResult are
     * visible through this field.
     */
    public AuthLoginResult authLoginResult;

    public String getAccount() {
        return account;
    }

    public int getAccountType() {
        return accountType;
    }

    public AuthLoginResult getAuthLoginResult() {
        return authLoginResult;
    }

    public String getGuestAccount() {
        return guestAccount;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAuthLoginResult(AuthLoginResult authLoginResult) {
        this.authLoginResult = authLoginResult;
    }

    public void setGuestAccount(String guestAccount) {
        this.guestAccount = guestAccount;
    }
}
