/*
 * Stateless string checks. None of them throws on null: each returns the input unchanged, or
 * false.
 */
package com.pribezo.xh.qy.utils;

/**
 * 校验手机号、银行卡号，遮挡手机号
 */
public class JudgeUtils {

    /**
     * 11 位手机号遮中间 4 位：13800005678 -> 138****5678；其他长度原样返回
     */
    public static String editPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 银行卡号的 Luhn 校验
     */
    public static boolean checkBankCard(String cardNo) {
        // Only 12 to 19 ASCII digits pass. Spaces or dashes make the result false; they are not
        // stripped.
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Walks from right to left and doubles every second digit, starting from the one left of
        // the last digit. Example: for 4111111111111111 the sum is 30, so the card passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int d = cardNo.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) {
                    // Subtracting 9 gives the same result as adding the two digits of the product;
                    // for example, 7*2=14 becomes 5.
                    d -= 9;
                }
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /**
     * 1 开头的 11 位数字
     */
    public static boolean isMobile(String phone) {
        // Only the leading 1 and the total length are checked; the second digit can be anything.
        return phone != null && phone.matches("1\\d{10}");
    }
}
