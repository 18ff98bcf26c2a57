package com.obrenia.yongpai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored preferences are encrypted with a key derived from a seed; it must derive the same key again. */
@RunWith(RobolectricTestRunner.class)
public class AesCryptoTest {

    @Test
    public void decryptsWhatItEncrypted() throws Exception {
        String encrypted = AesCrypto.encrypt("seed", "user-42");
        assertNotEquals("user-42", encrypted);
        assertEquals(encrypted, AesCrypto.encrypt("seed", "user-42"));
        assertEquals("user-42", AesCrypto.decrypt("seed", encrypted));
        assertNotEquals(encrypted, AesCrypto.encrypt("other seed", "user-42"));
    }
}
