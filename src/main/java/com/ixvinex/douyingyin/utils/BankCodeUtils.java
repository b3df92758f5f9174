/*
 * Static helpers that mask a card number and group its digits in fours for display.
 */
package com.ixvinex.douyingyin.utils;

/**
 * 银行卡号显示：遮住中间的数字，每 4 位加一个空格
 */
public class BankCodeUtils {

    /**
     * 保留前 head 位和后 tail 位，其余换成 *；号码不够长时原样返回
     */
    public static String formatPass(String num, int head, int tail) {
        // For example, "6222021234567890" with head 4 and tail 4 becomes "6222********7890", while
        // an 8-character number with 4 and 4 is returned unchanged.
        if (num == null || num.length() <= head + tail) {
            return num;
        }
        StringBuilder sb = new StringBuilder(num.substring(0, head));
        for (int i = head; i < num.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(num.substring(num.length() - tail)).toString();
    }

    public static String formatSpace(String num) {
        if (num == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num.length(); i++) {
            // Adds a space before every index divisible by 4 except 0, for example "12345678"
            // becomes "1234 5678" with no trailing space; unlike formatPass, null gives "".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(num.charAt(i));
        }
        return sb.toString();
    }
}
