/*
 * Checks the phone and digit helpers in NumberUtils. The three mobile checks accept eleven ASCII
 * digits starting 13 to 19, and reject padding, prefixes, full-width digits and null. The seconds
 * matcher pulls the numbers out of bracketed pause markers.
 */
package com.mg.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mg.baseutils.CommonUtils.NumberUtils;

import org.junit.Test;

import java.util.regex.Matcher;

public class NumberUtilsTest {

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(NumberUtils.isMobileNumber("13812345678"));
        assertTrue(NumberUtils.isPhoneNumber("19912345678"));
        assertTrue(NumberUtils.isValidPhone("15000000000"));
        assertFalse(NumberUtils.isMobileNumber("12812345678"));
        assertFalse(NumberUtils.isMobileNumber("1381234567"));
        assertFalse(NumberUtils.isMobileNumber("138123456789"));
        assertFalse(NumberUtils.isMobileNumber("+8613812345678"));
        assertFalse(NumberUtils.isMobileNumber(" 13812345678"));
        // Full-width digits fail here, while isNumericChar accepts a full-width five further down,
        // so the two helpers differ on Unicode digits.
        assertFalse(NumberUtils.isMobileNumber("１３８１２３４５６７８"));
        assertFalse(NumberUtils.isMobileNumber(null));
        // no test account: no number gets past the SMS code
        assertFalse(NumberUtils.isMobileNumber(NumberUtils.getTestPhone()));
    }

    @Test
    public void digitsAndPauseMarkers() {
        assertTrue(NumberUtils.isNumeric("2024"));
        assertFalse(NumberUtils.isNumeric(""));
        assertFalse(NumberUtils.isNumeric("12a"));
        assertFalse(NumberUtils.isNumeric("１２"));
        assertTrue(NumberUtils.isNumericChar('５'));
        // group(1) is the digits inside each marker. Successive find calls walk the markers left
        // to right, giving 3 and then 12.
        Matcher m = NumberUtils.getSecondsMatcher("开始[3秒]继续[12秒]");
        assertTrue(m.find());
        assertEquals("3", m.group(1));
        assertTrue(m.find());
        assertEquals("12", m.group(1));
    }
}
