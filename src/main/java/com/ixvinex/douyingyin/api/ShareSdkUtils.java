/*
 * Static helpers over ShareSDK: checks for the QQ and WeChat clients, webpage sharing to a given
 * platform, and QQ or WeChat authorization that returns the user's profile. Each action sets a new
 * PlatformActionListener on the platform and then triggers the action. SDK callbacks become calls
 * on the app's PlatformListener: onDataDeal for success or failure with a fixed message, onCancel
 * for cancel. The login helpers call onStart first, clear the stored account, then fill a QQInfo
 * or WeChatInfo from the platform database. A null listener is accepted and simply receives no
 * callbacks.
 */
package com.ixvinex.douyingyin.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralviria.common.login.BaseInfo;
import com.ralviria.common.login.QQInfo;
import com.ralviria.common.login.WeChatInfo;
import com.ralviria.common.utils.LogTool;

import java.util.HashMap;

public class ShareSdkUtils {
    /**
     * Returns the QQ platform's isClientValid result; the WeChat check below does the same for
     * Wechat.
     */
    public static boolean isQQClientValid() {
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        return platform.isClientValid();
    }

    public static boolean isWXClientValid() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        return platform.isClientValid();
    }

    /**
     * Shares a webpage card: url serves as both the title link and the page link, and the image is
     * given by URL.
     */
    public static void share(Context context, Platform platform, String title, String msg, String imageUrl, String url, final PlatformListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(msg);
        sp.setImageUrl(imageUrl);
        sp.setUrl(url);
        // SHARE_WEBPAGE makes the platform send a link card built from the fields set above.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The listener is set before share(sp) because the outcome is reported only through it.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The SDK's result map is discarded; a successful share passes null data with the
                // success message.
                if (listener != null)
                    listener.onDataDeal(true, null, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onDataDeal(false, null, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        // Starts the share; the outcome arrives later through the listener set above.
        platform.share(sp);
    }

    /**
     * Same as the URL variant, except the image is an in-memory Bitmap passed through
     * setImageData.
     */
    public static void share(Platform platform, String title, String msg, Bitmap imagePath, String url, final PlatformListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(msg);
        sp.setImageData(imagePath);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null)
                    listener.onDataDeal(true, null, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onDataDeal(false, null, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        platform.share(sp);
    }

    /**
     * Same again, with imagePath handed to setImagePath as a local file path.
     */
    public static void share(Platform platform, String title, String msg, String imagePath, String url, final PlatformListener listener) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setText(msg);
        sp.setImagePath(imagePath);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (listener != null)
                    listener.onDataDeal(true, null, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onDataDeal(false, null, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        platform.share(sp);
    }

    /**
     * Order of calls: onStart, then account reset and listener setup, then showUser; the profile
     * arrives asynchronously in onComplete.
     */
    public static void loginQQ(final PlatformListener<QQInfo> listener) {
        if (listener != null)
            listener.onStart();
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        // Removing the stored account makes each call authorize again rather than reuse an earlier
        // session.
        platform.removeAccount(true);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogTool.e(hashMap);
                // Only the ACTION_USER_INFOR action counts as success; any other action code is
                // reported as a failure to fetch the info.
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB
                    QQInfo qqInfo = new QQInfo();
                    qqInfo.id = platDB.getUserId();
                    qqInfo.nickName = platDB.getUserName();
                    qqInfo.headImage = platDB.getUserIcon();
                    // Gender from the platform DB: "m" maps to male; anything else, including
                    // null, maps to female.
                    String g = platDB.getUserGender();
                    if (TextUtils.equals("m", g))
                        qqInfo.sex = "男";
                    else
                        qqInfo.sex = "女";
                    // The response's "gender" string then overrides the DB value: exactly "男"
                    // gives male and any other string gives female; a missing or non-String value
                    // keeps the DB result.
                    if (hashMap != null) {
                        Object gender = hashMap.get("gender");
                        if (gender != null && gender instanceof String) {
                            String gender1 = (String) gender;
                            if (TextUtils.equals("男", gender1))
                                qqInfo.sex = "男";
                            else
                                qqInfo.sex = "女";
                        }
                    }
                    if (listener != null)
                        listener.onDataDeal(true, qqInfo, "授权成功");
                } else {
                    if (listener != null)
                        listener.onDataDeal(false, null, "获取信息失败");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onDataDeal(false, null, "授权失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        platform.showUser(null);
    }

    /**
     * Same flow as loginQQ, run against the WeChat platform, producing a WeChatInfo.
     */
    public static void loginWX(final PlatformListener<WeChatInfo> listener) {
        if (listener != null)
            listener.onStart();
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.removeAccount(true);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                LogTool.e(hashMap);
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取数平台数据DB
                    WeChatInfo weChatInfo = new WeChatInfo();
                    weChatInfo.id = platDB.getUserId();
                    weChatInfo.nickName = platDB.getUserName();
                    weChatInfo.headImage = platDB.getUserIcon();
                    String g = platDB.getUserGender();
                    if (TextUtils.equals("m", g))
                        weChatInfo.sex = "男";
                    else
                        weChatInfo.sex = "女";
                    if (hashMap != null) {
                        // WeChat reports sex under "sex"; only the String "1" maps to male, and a
                        // non-String value such as an Integer 1 is skipped, leaving the DB result.
                        Object gender = hashMap.get("sex");
                        if (gender != null && gender instanceof String) {
                            String gender1 = (String) gender;
                            if (TextUtils.equals("1", gender1))
                                weChatInfo.sex = "男";
                            else
                                weChatInfo.sex = "女";
                        }
                    }
                    if (listener != null)
                        listener.onDataDeal(true, weChatInfo, "授权成功");
                } else {
                    if (listener != null)
                        listener.onDataDeal(false, null, "获取信息失败");
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (listener != null)
                    listener.onDataDeal(false, null, "授权失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        platform.showUser(null);
    }

    /**
     * Callback contract for the share and login helpers; T is null on every share result and on
     * every failure.
     */
    public interface PlatformListener<T extends BaseInfo> {
        void onDataDeal(boolean isSuccess, T t, String msg);

        void onCancel();

        /**
         * Only the two login helpers call onStart; the share methods never do.
         */
        void onStart();
    }

}
