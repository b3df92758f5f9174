/* Stand-in for the ShareSDK library (not served): the Wechat platform's name, for ShareSDK.getPlatform. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
