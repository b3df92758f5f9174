/*
 * Shared user profile fields that QQInfo and WeChatInfo inherit unchanged.
 */
package com.ralviria.common.login;

public class BaseInfo {

    public String id;//唯一ID
    public String nickName;
    public String headImage;
    public String sex;
}
