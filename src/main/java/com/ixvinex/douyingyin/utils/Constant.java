/*
 * Holds app-wide constants.
 */
package com.ixvinex.douyingyin.utils;

import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.model.ShareParam;

public class Constant {

    /**
     * Resolved once, when the class loads. If the cached "times" value is empty, the ShareParam
     * default is used. Otherwise the cached "appid" is used, or the Walle channel of the installed
     * package if that is empty.
     */
    public final static String appid = TextUtils.isEmpty(CacheUtil.getInstance().getString("times")) ? ShareParam.appid : TextUtils.isEmpty(CacheUtil.getInstance().getString("appid")) ?
            WalleChannelReader.getChannel(DouYingApp.getInstance().getApplication().getApplicationContext()) : CacheUtil.getInstance().getString(("appid"));
    public static final String payKey = "YOUR_PAY_KEY";

}
