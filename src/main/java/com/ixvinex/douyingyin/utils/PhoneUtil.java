/*
 * matches needs the whole string to fit, so "13812345678" passes and a twelfth digit fails.
 */
package com.ixvinex.douyingyin.utils;

public class PhoneUtil {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
