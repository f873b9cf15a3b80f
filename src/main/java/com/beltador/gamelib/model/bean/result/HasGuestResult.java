/*
 * Adds a single haslocalguest flag to the fields inherited from BaseResult.
 */
package com.beltador.gamelib.model.bean.result;

public class HasGuestResult extends BaseResult {

    public boolean haslocalguest;

    public boolean isHaslocalguest() {
        return haslocalguest;
    }

    public void setHaslocalguest(boolean haslocalguest) {
        this.haslocalguest = haslocalguest;
    }

}
