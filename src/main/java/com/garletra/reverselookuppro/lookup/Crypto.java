/*
 * Decrypts Base64 text with Triple DES in CBC mode with PKCS5 padding. It uses the static key
 * bytes and an IV built from ivSeed through AppUtils.remapLetters. The byte-array overload turns
 * its input into a string and hands it to the string overload.
 */
package com.garletra.reverselookuppro.lookup;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static byte ivSeed[] = {116, 97, 105, 108, 115, 106, 122, 120};
    // 24-byte DESede key
    public static byte keyBytes[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Blank input yields an empty string. If decoding or decryption throws, the exception's
     * message is returned in place of plaintext. Decrypted bytes become text in the platform
     * default charset.
     */
    public static String decrypt(String data) {
        if (AppUtils.isBlank(data)) {
            return "";
        }
        try {
            byte iv[] = AppUtils.remapLetters(ivSeed).getBytes();
            byte raw_data[] = Base64.decode(data, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DESede");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte output[] = cipher.doFinal(raw_data);
            return new String(output);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static String decrypt(byte data[]) {
        return decrypt(new String(data));
    }
}
