/*
 * Builds the invite-friends screen with four entries: the contacts entry opens ContactActivity,
 * and the QQ, WeChat friends and WeChat Moments entries each share an invite link through
 * ShareSdkUtils.share. Each share payload is built from the current UserInfo: the nickname (or the
 * uid if the nickname is empty) goes into the title, imgPath is the image, and the link carries
 * Constant.appid and the uid. The two WeChat entries go through shareVideo, which first checks
 * that the WeChat client is present. The QQ entry builds the same payload inline without that
 * check.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;

public class InviteActivity extends BaseActivity {

    /**
     * Bound to the main looper; onDestroy clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("邀请好友");
        setContentView(R.layout.activity_invite);
        initView();
    }

    private void initView() {
        // 通讯录
        findViewById(R.id.v1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ContactActivity.class);
            }
        });
        // QQ好友
        findViewById(R.id.v2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the nickname is empty, the uid stands in for it, e.g. uid 1024 gives the
                // title "1024邀请你来随拍教育".
                String nickname = UserInfo.getUserInfo().nickname;
                String desc="在线辅导就上随拍教育，免费名校老师在线直播公开课，小中高全科辅导";
                String imgUrl = UserInfo.getUserInfo().imgPath;
                if (isEmpty(nickname)) {
                    nickname = String.valueOf(UserInfo.getUserInfo().uid);
                }
                final String title = nickname + "邀请你来随拍教育";
                // The current uid is appended to the link, so each user shares a different URL.
                final String url = "https://app-server.example/service/share/newShare?system=ANDROID&appid=" + Constant.appid + "&uid=" + UserInfo.getUserInfo().uid + "&system=ANDROID";
                ShareSdkUtils.share(activity, ShareSDK.getPlatform(QQ.NAME),  desc, title, imgUrl, url, null);
            }
        });
        // 微信好友
        findViewById(R.id.v3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo( Wechat.NAME);
            }
        });
        // 微信朋友圈
        findViewById(R.id.v4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(WechatMoments.NAME);
            }
        });
    }

    private void shareVideo(String platFormName) {
        // Both WeChat targets stop here with a "please install WeChat" toast and share nothing
        // when the client check fails.
        if (!ShareSdkUtils.isWXClientValid()) {
            showToast("请先安装微信");
            return;
        }
        String nickname = UserInfo.getUserInfo().nickname;
        String desc="在线辅导就上随拍教育，免费名校老师在线直播公开课，小中高全科辅导";
        String imgUrl = UserInfo.getUserInfo().imgPath;
        if (isEmpty(nickname)) {
            nickname = String.valueOf(UserInfo.getUserInfo().uid);
        }
        final String title = nickname + "邀请你来随拍教育";
        final String url = "https://app-server.example/service/share/newShare?system=ANDROID&appid=" + Constant.appid + "&uid=" + UserInfo.getUserInfo().uid + "&system=ANDROID";
        // The platform is looked up by the name passed in, so Wechat.NAME and WechatMoments.NAME
        // send the same payload to different targets.
        ShareSdkUtils.share(activity, ShareSDK.getPlatform(platFormName), desc, title, imgUrl, url, null);
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler before the
            // activity goes away.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
