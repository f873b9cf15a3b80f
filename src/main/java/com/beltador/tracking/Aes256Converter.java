package com.beltador.tracking;

import com.beltador.gamelib.utils.tlog.secure.AES256_CBC_PKCS7Padding;

/**
 * AES-256 variant of AesConverter: 32-character key (key id 2 in the request headers).
 */
public class Aes256Converter extends AesConverter {
    public Aes256Converter() {
        super(new AES256_CBC_PKCS7Padding());
    }
}
