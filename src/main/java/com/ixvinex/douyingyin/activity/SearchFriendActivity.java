/*
 * Shows a waiting screen while the user is matched. A looping animation video and a looping
 * background track chosen at random play, and the remaining match count is fetched and shown. A
 * delayed handler message queued in initView fetches the gift list; when a gift with key 5 is
 * found, its value is kept and a match request is sent with the user's uid and the type extra. A
 * successful match opens MatchingSuccessActivity with the result, type and gift value, and closes
 * this screen. Lifecycle callbacks pause, resume and release both players, and leaving removes the
 * queued message.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.GiftBean;
import com.ixvinex.douyingyin.model.MatchResultBean;
import com.ixvinex.douyingyin.model.MatchingCountBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.RandomUntil;

import java.util.HashMap;
import java.util.Map;

/**
 * 寻找好友界面
 */
public class SearchFriendActivity extends BaseActivity {

    private IjkVideoView ijkVideoView;  // 动画视频
    private MediaPlayer mMediaPlayer;   //视频配乐

    private int type; // 类型

    private TextView tv_matchingcount; // 匹配次数

    private int giftValue; // 礼物价格

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowHeadBar();
        // Defaults to 1 when the caller gave no type; the value is sent with the match request and
        // forwarded to the result screen.
        type = getIntent().getIntExtra("type", 1);
        setContentView(R.layout.activity_searchfriend);
        initView();
        getMatchingCount();
    }

    private void initView() {
        tv_matchingcount = findViewById(R.id.tv_matchingcount);
        ijkVideoView = (IjkVideoView) findViewById(R.id.player);
        new StandardVideoController(this);
        ijkVideoView.setPlayerConfig(new PlayerConfig.Builder()
                .setLooping()
                .build());
        String url = "android.resource://" + getPackageName() + "/2131755008";
        ijkVideoView.setUrl(url);
        ijkVideoView.setScreenScale(3);
        ijkVideoView.start();

        // Values 0 to 3 select the matching track, and any other value falls back to bgm0, so
        // mMediaPlayer is set on every path before setLooping.
        int random = RandomUntil.getNum(5);
        switch (random) {
            case 0:
                mMediaPlayer = MediaPlayer.create(this, R.raw.bgm0);
                break;
            case 1:
                mMediaPlayer = MediaPlayer.create(this, R.raw.bgm1);
                break;
            case 2:
                mMediaPlayer = MediaPlayer.create(this, R.raw.bgm2);
                break;
            case 3:
                mMediaPlayer = MediaPlayer.create(this, R.raw.bgm3);
                break;
            default:
                mMediaPlayer = MediaPlayer.create(this, R.raw.bgm0);
        }
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();

        // The match sequence starts only when this message is handled, after a delay of
        // RandomUntil.getNum(5000, 10000) milliseconds.
        Message message = Message.obtain(mHandle, MESSAGE_ONE, null);
        mHandle.sendMessageDelayed(message, RandomUntil.getNum(5000, 10000));

    }

    protected Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_ONE:
                    getAllGift();
                    break;
            }
        }
    };

    private static final int MESSAGE_ONE = 100;

    // 获取礼物列表
    private void getAllGift() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", 20);
        map.put("currentpage", 1);
        // Requests the first page of up to 20 gifts.
        HttpUtils.getAllGift(map, new BaseEntityOb<PagerModel<GiftBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<GiftBean> data, String msg) {

                if (isSuccess && isSuccess && data != null) {
                    for (int i = 0; i < data.resultlist.size(); i++) {
                        // Only the first gift whose key is 5 is used: its value is stored for the
                        // result screen and match runs once. If the page holds no such gift, no
                        // match request is made.
                        if (data.resultlist.get(i).key == 5) {
                            giftValue = data.resultlist.get(i).value;
                            match();
                            return;
                        }
                    }
                }
            }
        });
    }

    //去匹配
    private void match() {
        HttpUtils.match(UserInfo.getUserInfo().uid, type, new BaseEntityOb<MatchResultBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, MatchResultBean data, String msg) {
                // The match result travels as the MatchResult extra, together with type and
                // giftValue. Finishing here keeps this waiting screen off the back stack.
                if (isSuccess && data != null) {
                    Intent intent = new Intent(activity, MatchingSuccessActivity.class);
                    intent.putExtra("MatchResult", data);
                    intent.putExtra("type", type);
                    intent.putExtra("giftValue", giftValue);
                    jump2Activity(intent);
                    finish();
                } else {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    // 获取用户剩余匹配次数
    private void getMatchingCount() {
        HttpUtils.getMatchingCount(UserInfo.getUserInfo().uid, new BaseEntityOb<MatchingCountBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, MatchingCountBean data, String msg) {
                if (isSuccess && data != null) {
                    // Shows the server's remaining count in the label; on failure the label keeps
                    // its layout text.
                    tv_matchingcount.setText("剩余超值大礼包" + data.count + "次");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        ijkVideoView.pause();
        mMediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ijkVideoView.resume();
        mMediaPlayer.start();
    }

    /**
     * Removing all handler messages stops a pending gift fetch, and the match that follows it,
     * from running after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ijkVideoView.release();
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Pending messages are cleared first so the match does not start while leaving. The
        // activity goes back only when the video view does not consume the press itself.
        mHandle.removeCallbacksAndMessages(null);
        if (!ijkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
