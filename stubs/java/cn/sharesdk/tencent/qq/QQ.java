/* Stand-in for the ShareSDK library (not served): the QQ platform's name, for ShareSDK.getPlatform. */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
