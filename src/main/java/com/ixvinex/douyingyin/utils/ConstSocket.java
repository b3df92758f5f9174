package com.ixvinex.douyingyin.utils;

/**
 * Description:    socket 请求路由id
 */
public class ConstSocket {

    /**
     * These ids are strings, unlike S2C_CLOSEROOM, so they must be compared as strings.
     */
    public static final String S2C_NOTIFY_GIFT = "10000";//赠送礼物
    public static final String S2C_START_PAY = "10008";//房间开始计费
    public static final String S2C_END_PAY = "10009";//房间结束计费通知
    public static final String S2C_BROADCAST = "10010";//广播消息

    /**
     * An int, unlike the string route ids above.
     */
    public static final int S2C_CLOSEROOM = 11000;//关闭房间
}
