/*
 * Two number-to-text helpers.
 */
package com.ixvinex.douyingyin.utils;

import java.text.DecimalFormat;

/**
 * 金额、钻石数的显示
 */
public class StringUtils {

    /**
     * 保留两位小数，例如 12.5 得 "12.50"
     */
    public static String format(double value) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * 只取整数部分，例如 12.9 得 "12"
     */
    public static String formatf2i(double value) {
        // The cast truncates toward zero, so -3.7 gives "-3".
        return String.valueOf((long) value);
    }
}
