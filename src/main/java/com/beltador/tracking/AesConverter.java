package com.beltador.tracking;

import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.function.Converter;
import com.beltador.gamelib.utils.tlog.secure.AES_CBC_PKCS7Padding;
import com.beltador.gamelib.utils.tlog.secure.EnDecrypt;

/**
 * Encrypts a tlog line with AES-CBC and a 16-character key taken from the app key (key id 3 in the
 * request headers).
 */
public class AesConverter implements Converter<String, String> {
    public final EnDecrypt enDecrypt;

    public AesConverter() {
        this(new AES_CBC_PKCS7Padding());
    }

    public AesConverter(EnDecrypt enDecrypt) {
        this.enDecrypt = enDecrypt;
    }

    @Override
    public String apply(String log) {
        return enDecrypt.encrypt(log, DALREMEX.getInstance().getAppKey());
    }
}
