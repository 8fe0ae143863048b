package com.mg.lwxz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64DESTest {

    @Test
    public void bodiesAreDesOfTheCommandKeyInBase64() {
        // the values openssl gives for DES-ECB / DES-CBC with the key (and IV) "1024" / "1200" padded with zero bytes
        assertEquals("+ovCpDLLgrOIGSnqODKfSA==", Base64DES.encrypt("{\"cmd\":\"1024\"}", "1024"));
        assertEquals("V2R5SSI1lTNATR6xQaUwSw==", Base64DES.encryptCbc("{\"cmd\":\"1200\"}", "1200"));
        assertEquals("{\"cmd\":\"1024\"}", Base64DES.decrypt("+ovCpDLLgrOIGSnqODKfSA==", "1024"));
        assertEquals("{\"cmd\":\"1200\"}", Base64DES.decryptCbc("V2R5SSI1lTNATR6xQaUwSw==", "1200"));
    }

    @Test
    public void roundTripKeepsEachRecordOnOneLine() {
        // TextSamplesManager stores one encrypted record per line
        String record = "{\"title\":\"论文摘要\",\"content\":\"本文研究了人工智能在写作辅助中的应用，并给出了实验结果与分析。\"}";
        String line = Base64DES.encrypt(record, "samples");
        assertFalse(line.contains("\n"));
        assertEquals(record, Base64DES.decrypt(line, "samples"));
        String line2 = Base64DES.encryptCbc(record, "1200");
        assertFalse(line2.contains("\n"));
        assertEquals(record, Base64DES.decryptCbc(line2, "1200"));
        assertNotEquals(line2, Base64DES.encrypt(record, "1200"));
    }

    @Test
    public void keyRulesAndFailures() {
        // only the first 8 bytes of the key count
        assertEquals(Base64DES.encrypt("金币", "charge_k"), Base64DES.encrypt("金币", "charge_key"));
        assertNull(Base64DES.decrypt(Base64DES.encrypt("{\"cmd\":\"1024\"}", "1024"), "1106"));
        String line = Base64DES.encrypt("{\"title\":\"摘要\"}", "samples");
        assertNull(Base64DES.decrypt(line.substring(0, line.length() - 4), "samples"));
        assertNull(Base64DES.encrypt(null, "1024"));
    }
}
