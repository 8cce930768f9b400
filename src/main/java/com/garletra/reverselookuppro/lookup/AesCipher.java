/*
 * Encrypts text with AES in CBC mode, no cipher padding and a fixed key and IV, and renders the
 * result as lowercase hex. Each instance builds its key and IV from the two encoded fields through
 * Crypto.decrypt when it is constructed. Input is zero-padded by padToBlockSize before encryption.
 * Fed the same input, encrypt therefore always yields the same bytes.
 */
package com.garletra.reverselookuppro.lookup;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public byte[] encodedKey = "ENCODED_KEY_PLACEHOLDER".getBytes();
    public byte[] encodedIv = "ENCODED_IV_PLACEHOLDER".getBytes();

    /**
     * Instance initializers run in textual order, so encodedKey and encodedIv must stay declared
     * above these calls, and these above the two specs that read them.
     */
    public String key = getKey();
    public String iv = getIv();

    public IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
    public SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
    public Cipher cipher;

    static char[] hexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * If the cipher cannot be obtained, the field stays null; encrypt then fails inside its try
     * block and returns null.
     */
    public AesCipher() {
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte becomes two digits, high nibble first: byte -85 (0xAB) gives 0xA0>>>4 = 10 → 'a'
     * and 0x0B → 'b', so "ab". Masking before the unsigned shift keeps negative bytes in 0..15.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            char[] charOut = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                charOut[i*2] = hexDigits[(bytes[i] & 0xF0) >>> 4];
                charOut[i*2+1] = hexDigits[bytes[i] & 0x0F];
            }
            return new String(charOut);
        }
    }

    // Zero-pads to the next 16-byte block; an aligned value gets a full extra block.
    public static String padToBlockSize(String value) {
        int blockSize = 16;
        int pad;

        // Example: "12345" is 5 bytes, so pad = 16 - 5 = 11 and the result is 16 bytes long.
        pad = blockSize - (value.getBytes().length % blockSize);
        String tmpValue = value;

        for (int i = 0; i < pad; i++) {
            tmpValue += "\0";
        }

        return tmpValue;
    }

    public String getKey() {
        return Crypto.decrypt(new String(encodedKey));
    }

    /**
     * Returns null for null, empty input or any cipher error, which toHex turns into "". Init runs
     * on every call, resetting the IV.
     */
    public byte[] encrypt(String value) {
        if (value == null) {
            return null;
        }
        if (value.length() == 0) {
            return null;
        }

        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
            return this.cipher.doFinal(padToBlockSize(value).getBytes());
        } catch (Exception e) {
        }

        return null;
    }

    public String getIv() {
        return Crypto.decrypt(new String(encodedIv));
    }
}
