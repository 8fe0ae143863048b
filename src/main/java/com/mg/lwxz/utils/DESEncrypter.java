/*
 * Encrypts and decrypts byte arrays with DES, building a fresh Cipher from the given key on every
 * call.
 */
package com.mg.lwxz.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 用途:本地文件的DES加解密（字节）
 * <p>
 * DES/ECB/PKCS5Padding; the key must hold at least 8 bytes, of which the first 8 are used. A
 * failure gives null.
 */
public class DESEncrypter {

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        // A key shorter than 8 bytes makes DESKeySpec throw here, which desEncrypt and desDecrypt
        // report as null.
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }

    public static byte[] desEncrypt(byte[] data, byte[] key) {
        try {
            // PKCS5 padding always adds 1 to 8 bytes, so 5 bytes of input give 8 bytes of output
            // and 8 bytes give 16.
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] desDecrypt(byte[] data, byte[] key) {
        try {
            // Data whose length is not a multiple of 8, or a wrong key, usually fails in doFinal
            // with a block-size or padding error, which gives null.
            return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
