/* Stand-in for the ShareSDK library (not served): the WechatMoments platform's name, for ShareSDK.getPlatform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
