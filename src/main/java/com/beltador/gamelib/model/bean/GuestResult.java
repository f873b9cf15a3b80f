/*
 * Server reply carrying an account string, a password string and an int isnew flag, on top of the
 * shared status fields.
 */
package com.beltador.gamelib.model.bean;

public class GuestResult extends BaseSvrResult{

    public String account;
    /**
     * Kept as an int, so whatever number the server sends is stored unchanged.
     */
    public int isnew;
    public String password;

    public String getAccount() {
        return account;
    }

    public int getIsnew() {
        return isnew;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
