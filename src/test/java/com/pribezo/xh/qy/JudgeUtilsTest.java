/*
 * Plain JUnit tests for JudgeUtils, with no Android runtime needed: phone masking, the Luhn check
 * on bank card numbers and the phone-number format check.
 */
package com.pribezo.xh.qy;

import com.pribezo.xh.qy.utils.JudgeUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 手机号遮挡、银行卡 Luhn 校验、手机号格式
 */
public class JudgeUtilsTest {

    @Test
    public void masksMiddleFourDigitsOfElevenDigitPhone() {
        assertEquals("138****5678", JudgeUtils.editPhone("13800005678"));
        // Empty input comes back empty rather than failing.
        assertEquals("", JudgeUtils.editPhone(""));
    }

    @Test
    public void bankCardMustPassLuhn() {
        assertTrue(JudgeUtils.checkBankCard("6222021234567890128"));
        assertTrue(JudgeUtils.checkBankCard("4111111111111111"));
        // Changing only the last digit of a valid number breaks its Luhn checksum; a letter
        // anywhere also fails.
        assertFalse(JudgeUtils.checkBankCard("6222021234567890127"));
        assertFalse(JudgeUtils.checkBankCard("62220212345678901a"));
    }

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(JudgeUtils.isMobile("13800005678"));
        assertFalse(JudgeUtils.isMobile("23800005678"));
        assertFalse(JudgeUtils.isMobile("1380000567"));
        // Both 10 and 12 digits fail, so the length must be exactly 11.
        assertFalse(JudgeUtils.isMobile("138000056789"));
    }
}
