/*
 * Probes once, at class load, whether the AES_256/CBC/PKCS7Padding transformation is available.
 * Every getter reads that one flag to pick the 256-bit or 16-character-key EnDecrypt,
 * Aes256Converter or AesConverter, and the matching key id header. On a given device all three
 * therefore come from the same side.
 */
package com.beltador.gamelib.utils.tlog.secure;

import com.beltador.gamelib.function.Converter;
import com.beltador.tracking.AesConverter;
import com.beltador.tracking.Aes256Converter;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class TlogEncrypt {
    private static boolean supportAES256_CBC_PKCS7Padding = false;
    static {
        // Only the two lookup exceptions are caught, and either leaves the flag false.
        try{
            // 判断是否支持AES256加密
            Cipher.getInstance(AESEnDecrypt.CIPHER_AES_256_CBC_PKCS7Padding);
            supportAES256_CBC_PKCS7Padding = true;
        }catch (NoSuchAlgorithmException | NoSuchPaddingException nsape){
            supportAES256_CBC_PKCS7Padding = false;
        }
    }

    public static EnDecrypt getEnDecrypt(){
        if (supportAES256_CBC_PKCS7Padding){
            return new AES256_CBC_PKCS7Padding();
        }else{
            return new AES_CBC_PKCS7Padding();
        }
    }

    public static Converter<String,String> getLogConverter(){
        if (supportAES256_CBC_PKCS7Padding){
            return new Aes256Converter();
        }else {
            return new AesConverter();
        }
    }

    /**
     * Both branches send the same algorithm name and differ only in the key id value. A new map is
     * built on each call, so callers may add to it.
     */
    public static Map<String,String> getRequestHeader(){
        Map<String, String> headers = new HashMap<>();
        if (supportAES256_CBC_PKCS7Padding){
            headers.put("X-Encrypt-Alg", "aes-cbc");
            headers.put("X-Encrypt-Kid", "2");
        }else{
            headers.put("X-Encrypt-Alg", "aes-cbc");
            headers.put("X-Encrypt-Kid", "3");
        }
        return headers;
    }
}
