/*
 * Feeds fixed inputs to the static checks of DensityUtils and asserts their answers: mobile and
 * landline number formats, markup detection, search-text filtering and e-mail shape.
 */
package com.obrenia.yongpai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks of typed-in phone numbers and text that the report and feedback forms rest on. */
public class DensityUtilsTest {

    @Test
    public void phoneNumbers() {
        assertTrue(DensityUtils.isMobileNumber("13812345678"));
        // The number has the same eleven digits as the accepted one but starts with 12, so the
        // check looks at the leading digits and not only at the length.
        assertFalse(DensityUtils.isMobileNumber("12812345678"));
        assertFalse(DensityUtils.isMobileNumber("1381234567"));
        assertTrue(DensityUtils.isPhoneNumber("0576-88123456"));
        assertTrue(DensityUtils.isPhoneNumber("88123456"));
        assertFalse(DensityUtils.isPhoneNumber("12345"));
        assertFalse(DensityUtils.isPhoneNumber("abc"));
    }

    @Test
    public void markupAndSearchText() {
        assertTrue(DensityUtils.containsIllegalTag("hi <script>alert(1)</script>"));
        // Bare angle brackets in arithmetic text do not count as a tag.
        assertFalse(DensityUtils.containsIllegalTag("1 < 2 and 3 > 2"));
        // The filter drops the trailing punctuation, while the Chinese characters, the Latin
        // letters and the space are kept.
        assertEquals("路桥 news", DensityUtils.filterText("路桥 news!%"));
        assertTrue(DensityUtils.isEmail("a.b@news.example"));
        assertFalse(DensityUtils.isEmail("news.example"));
    }
}
