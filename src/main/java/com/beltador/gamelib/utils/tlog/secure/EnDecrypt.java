package com.beltador.gamelib.utils.tlog.secure;

/**
 * Symmetric encryption of tlog text; implementations return null when they fail.
 */
public interface EnDecrypt {
    String encrypt(String msg, String key);

    String decrypt(String content, String key);
}
