/*
 * One shared instance whose public loginType and loginId fields are read and written directly;
 * clear sets both back to 0.
 */
package com.ralviria.common.api;

/**
 * 当前登录方式与登录账号（单例）；以 JSON 形式缓存。
 */
public class LoginInfo {
    private static final LoginInfo loginInfo = new LoginInfo();

    public int loginType;
    public long loginId;

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void clear() {
        loginType = 0;
        loginId = 0;
    }
}
