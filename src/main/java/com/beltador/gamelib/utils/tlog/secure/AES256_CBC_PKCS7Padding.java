/*
 * Wraps the base class helpers for the AES_256/CBC/PKCS7Padding transformation. Keys are fitted to
 * 32 characters, the IV is 16 bytes, and data is Base64 text on both sides.
 */
package com.beltador.gamelib.utils.tlog.secure;

/*
 * 使用AES256加密 秘钥长度为32
 */
public class AES256_CBC_PKCS7Padding extends AESEnDecrypt {
    private static final int KEY_LEN = 32;
    private static final int IV_LEN = 16;

    @Override
    public String decrypt(String cipherText, String key) {
        try {
            // The input is Base64 of the IV followed by the ciphertext, the layout encrypt emits.
            // On any Exception it prints the trace and returns null.
            byte[] bytes = aesDecrypt( decode64(cipherText), CIPHER_AES_256_CBC_PKCS7Padding, key, IV_LEN, KEY_LEN);
            return new String(bytes, UTF8);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public String encrypt(String sourcePlainText, String key){
        try {
            return encode64(aesEncrypt(sourcePlainText.getBytes(UTF8),
                    CIPHER_AES_256_CBC_PKCS7Padding,
                    key, IV_LEN, KEY_LEN));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
