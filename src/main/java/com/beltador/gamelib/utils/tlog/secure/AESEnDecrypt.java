/*
 * Provides static AES helpers shared by the concrete ciphers. Keys are padded or truncated to a
 * fixed character length. Encryption prepends a random IV to the ciphertext and decryption splits
 * it back off. Base64 without line breaks carries the bytes as text. Checked cipher exceptions are
 * rethrown unchanged through sneakyThrow.
 */
package com.beltador.gamelib.utils.tlog.secure;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AESEnDecrypt  implements EnDecrypt {
    public static final String DEFAULT_VALUE = "0";
    public static final String CIPHER_AES_CBC_PKCS7Padding = "AES/CBC/PKCS7Padding";
    public static final String CIPHER_AES_256_CBC_PKCS7Padding = "AES_256/CBC/PKCS7Padding";
    private static final String KEY_ALGORITHM = "AES";
    public static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] aesDecrypt(byte[] cipherBytes, String cipher, String key,int ivLEN,int keyLen) {
        try {
            Cipher instance = Cipher.getInstance(cipher);
            // The first ivLEN bytes are the IV and the rest is the ciphertext. Input shorter than
            // ivLEN fails with an exception.
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(cipherBytes, ivLEN));
            instance.init(Cipher.DECRYPT_MODE, makeSecretKeySpec(key,keyLen), iv);
            return instance.doFinal(Arrays.copyOfRange(cipherBytes, ivLEN, cipherBytes.length));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static byte[] aesEncrypt(byte[] originBytes, String cipher, String key,int ivLEN,int keyLen) {
        try {
            Cipher instance = Cipher.getInstance(cipher);

            // Each call draws a fresh IV from the shared SecureRandom, so the same plaintext and
            // key give different output.
            byte[] ivByte = new byte[ivLEN];
            RANDOM.nextBytes(ivByte);

            IvParameterSpec iv = new IvParameterSpec(ivByte);
            instance.init(Cipher.ENCRYPT_MODE, makeSecretKeySpec(key,keyLen), iv);
            byte[] encrypted = instance.doFinal(originBytes);

            // The result is the IV followed by the ciphertext. For example, a 5-byte message pads
            // to one 16-byte block, giving 16 + 16 = 32 bytes.
            byte[] byteArray = new byte[ivByte.length + encrypted.length];
            System.arraycopy(ivByte, 0, byteArray, 0, ivByte.length);
            System.arraycopy(encrypted, 0, byteArray, ivByte.length, encrypted.length);
            return byteArray;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Appends defaultValue until the length reaches len, then cuts to len characters. For example,
     * "abc" with len 16 gains thirteen "0" characters, and a 20-character key keeps only its first
     * 16.
     */
    private static String alignKey(String str, int len, String defaultValue) {
        final StringBuilder key = new StringBuilder(str);
        while (key.length() < len) {
            key.append(defaultValue);
        }
        return key.substring(0, len);
    }

    public static byte[] decode64(String str)  {
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String encode64(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    public static SecretKeySpec makeSecretKeySpec(String key, int len) {
        key = alignKey(key, len, DEFAULT_VALUE);
        // len counts characters, so the key has exactly len bytes only when every character is
        // ASCII.
        return new SecretKeySpec(key.getBytes(UTF8), KEY_ALGORITHM);
    }

    /**
     * The unchecked cast lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
