/*
 * Turns text into Base64 ciphertext and back: each public method picks ECB or CBC, cipher builds a
 * fresh DES Cipher for that mode and key, and the private encrypt/decrypt handle UTF-8 and Base64
 * on either side. No Cipher is kept between calls.
 */
package com.mg.lwxz.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 用途:DES加解密，结果为Base64文本（无换行，可按行存文件）
 * <p>
 * The key is the caller's string as UTF-8 bytes, cut or zero-padded to the 8 bytes DES takes
 * (the request keys are the 4-digit command). encrypt/decrypt use DES/ECB/PKCS5Padding;
 * encryptCbc/decryptCbc (stream and TTS hosts) use DES/CBC/PKCS5Padding with the key bytes as IV.
 * A failure gives null.
 */
public class Base64DES {

    /**
     * Exactly 8 bytes keeps DESKeySpec from rejecting short keys: "1234" fills bytes 0 to 3 and
     * leaves 4 to 7 zero, while a 10-byte key loses its last 2.
     */
    private static byte[] keyBytes(String key) {
        byte[] bytes = new byte[8];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, bytes, 0, Math.min(src.length, bytes.length));
        return bytes;
    }

    private static Cipher cipher(int mode, String key, boolean cbc) throws Exception {
        byte[] bytes = keyBytes(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(bytes));
        Cipher cipher;
        if (cbc) {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // CBC needs an 8-byte IV; the key bytes serve as that IV, so a given key always gives
            // the same IV.
            cipher.init(mode, secretKey, new IvParameterSpec(bytes));
        } else {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, secretKey);
        }
        return cipher;
    }

    private static String encrypt(String data, String key, boolean cbc) {
        // Null input returns null before keyBytes, which would throw on a null key.
        if (data == null || key == null) {
            return null;
        }
        try {
            // PKCS5 pads to the next multiple of 8 bytes: 5 UTF-8 bytes become 8 (12 Base64
            // characters), and exactly 8 become 16 (24 characters).
            byte[] result = cipher(Cipher.ENCRYPT_MODE, key, cbc).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decrypt(String data, String key, boolean cbc) {
        if (data == null || key == null) {
            return null;
        }
        try {
            // A wrong key or mode usually fails the padding check, so the result is null rather
            // than garbage text.
            byte[] result = cipher(Cipher.DECRYPT_MODE, key, cbc).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String data, String key) {
        return encrypt(data, key, false);
    }

    public static String decrypt(String data, String key) {
        return decrypt(data, key, false);
    }

    public static String encryptCbc(String data, String key) {
        return encrypt(data, key, true);
    }

    public static String decryptCbc(String data, String key) {
        return decrypt(data, key, true);
    }
}
