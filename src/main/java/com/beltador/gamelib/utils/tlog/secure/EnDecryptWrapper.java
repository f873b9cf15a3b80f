/*
 * Chain of encryption handlers in which each link tries its wrapped EnDecrypt and passes the same
 * arguments to the next link only when that returns null.
 */
package com.beltador.gamelib.utils.tlog.secure;

public class EnDecryptWrapper implements EnDecrypt {

    public final EnDecrypt wrapper;
    public EnDecrypt next;

    public EnDecryptWrapper(EnDecrypt wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public String decrypt(String content, String key) {
        String result = wrapper.decrypt(content, key);
        // Null counts as a miss; if no next link is set, the whole call returns null.
        if (result != null) return result;
        else {
            return next != null ? next.decrypt(content, key) : null;
        }
    }

    @Override
    public String encrypt(String msg, String key) {
        String result = wrapper.encrypt(msg, key);
        if (result != null) return result;
        else {
            return next != null ? next.encrypt(msg, key) : null;
        }
    }

    public void setNext(EnDecrypt next) {
        this.next = next;
    }
}
