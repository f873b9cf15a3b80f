/*
 * Hashes strings with MessageDigest and returns the digest as lowercase hex; md5 and sha differ
 * only in the algorithm name they pass to encrypt.
 */
package com.beltador.gamelib.utils;

import java.security.MessageDigest;

public class EncryptUtils {


    public static String md5(String string) {
        return encrypt(string, "md5");
    }

    public static String sha(String string) {
        return encrypt(string, "sha");
    }


    private static String encrypt(String string, String encrypt) {
        // Null or blank input returns null, as does any digest failure such as an unknown
        // algorithm name.
        if (string == null || string.trim().length() == 0) {
            return null;
        }

        String _encrypt = encrypt;
        if (_encrypt == null || _encrypt.trim().length() == 0) {
            _encrypt = "MD5";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(_encrypt);
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            String hash = hex(digest.digest());

            return hash;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0–255, e.g. (byte) 0xF0 gives "f0", so
            // an MD5 digest becomes 32 characters.
            sb.append(String.format("%02x", digest[i] & 0xFF));
        }
        return sb.toString();
    }
}
