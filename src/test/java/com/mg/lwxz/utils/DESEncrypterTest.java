package com.mg.lwxz.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public class DESEncrypterTest {

    @Test
    public void encryptsAsDesEcbWithPadding() {
        // the bytes openssl gives for DES-ECB of "用户信息" under the key "CHANGEME"
        byte[] sealed = DESEncrypter.desEncrypt("用户信息".getBytes(StandardCharsets.UTF_8), "CHANGEME".getBytes());
        assertEquals("0d73d686f5b161b9cd031cda746e158e", String.format("%032x", new BigInteger(1, sealed)));
        assertEquals("用户信息", new String(DESEncrypter.desDecrypt(sealed, "CHANGEME".getBytes()), StandardCharsets.UTF_8));
    }

    @Test
    public void keyRulesAndFailures() {
        byte[] data = "{\"userid\":\"100001\"}".getBytes(StandardCharsets.UTF_8);
        // the first 8 bytes of the key are used; a shorter key or another key fails with null
        assertArrayEquals(DESEncrypter.desEncrypt(data, "CHANGEME".getBytes()), DESEncrypter.desEncrypt(data, "CHANGEME-2".getBytes()));
        assertNull(DESEncrypter.desEncrypt(data, "short".getBytes()));
        assertNull(DESEncrypter.desDecrypt(DESEncrypter.desEncrypt(data, "CHANGEME".getBytes()), "OTHERKEY".getBytes()));
        assertNull(DESEncrypter.desDecrypt(new byte[5], "CHANGEME".getBytes()));
    }
}
