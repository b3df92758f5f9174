/*
 * Carries the phone and password that PhonePlatform hands to its listener on success.
 */
package com.ralviria.common.login;

public class PhoneInfo {
    public String phone;
    public String password;
}
