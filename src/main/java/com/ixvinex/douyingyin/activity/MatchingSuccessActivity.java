/*
 * Shows a matched user's looping video together with both users' avatars and the gift value passed
 * in the intent, then runs a gift flow. Tapping the start icon slides up a gift panel. Tapping the
 * panel sends a gift request. On success it stores the new diamond balance and plays a gift GIF
 * once. A delayed handler message, timed to the GIF's length, hides the GIF and only then requests
 * wxh. The returned value is shown with star animations, and the copy button clips it and tries to
 * open the com.tencent.mm app. Video playback follows the activity lifecycle and taps on the touch
 * overlay.
 */
package com.ixvinex.douyingyin.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.ralviria.common.image.ImageLoader;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.MatchResultBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.view.TouchLayout;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MatchingSuccessActivity extends BaseActivity {
    private MatchResultBean matchResultBean;
    private RelativeLayout imageView;
    /**
     * Passed back unchanged to SearchFriendActivity when the user searches again; defaults to 1
     * when the intent has no extra.
     */
    private int type = 1;
    private ImageView imgPlay;
    private IjkVideoView ijkVideoView;
    private GifImageView imgGif;
    /**
     * Only displayed as text in tv_gift_value; 0 when the intent carries no value.
     */
    private int giftValue;
    /**
     * Set only by a successful getWxh response, which happens after the gift GIF finishes; the
     * copy button reads whatever it holds at click time.
     */
    private String wxh;
    private static final int MESSAGE_STOP_PLAY_GIFT = 102;
    /**
     * The handler is created on the main thread, so the stop message runs there and may touch
     * views; onDestroy removes any pending one.
     */
    protected Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_STOP_PLAY_GIFT) {
                // Drawable and background are cleared so the finished GIF frame no longer stays in
                // memory or on screen before the follow-up request starts.
                imgGif.setVisibility(View.GONE);
                imgGif.setImageDrawable(null);
                imgGif.setBackground(null);
                // wxh is fetched here rather than right after the gift request, so the reveal
                // animations in sendgiftsucess start only after the gift GIF has played.
                MatchingSuccessActivity.this.getWxh();
            }
        }
    };

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowHeadBar();
        // Read before initView and startplay because both dereference it for the video URL,
        // avatar, uid and match id.
        matchResultBean = (MatchResultBean) getIntent().getSerializableExtra("MatchResult");
        type = getIntent().getIntExtra("type", 1);
        giftValue = getIntent().getIntExtra("giftValue", 0);
        // The layout must be set before initView and startplay, since both look up their views
        // with findViewById.
        setContentView(R.layout.activity_matching_success);
        initView();
        startplay();
    }

    private void startplay() {
        ijkVideoView = findViewById(R.id.player);

        new StandardVideoController(this);


        // Caching plus looping makes the matched video replay without downloading it again.
        ijkVideoView.setPlayerConfig(new PlayerConfig.Builder().enableCache().setLooping()//循环播放
                .build());
        ijkVideoView.setUrl(matchResultBean.targetPath);
        ijkVideoView.setScreenScale(3);
        ijkVideoView.start();
    }

    private void initView() {
        imgPlay = findViewById(R.id.img_play);
        ImageView iv_left_head = findViewById(R.id.iv_left_head);
        ImageView iv_right_head = findViewById(R.id.iv_right_head);
        // Left avatar is the logged-in user from the shared UserInfo, right avatar is the matched
        // user.
        ImageLoader.getInstance().loadHead(activity, com.ixvinex.douyingyin.model.UserInfo.getUserInfo().imgPath, iv_left_head);
        ImageLoader.getInstance().loadHead(activity, matchResultBean.picturePath, iv_right_head);
        imgGif = (GifImageView) findViewById(R.id.img_gif);

        TextView tv_gift_value = findViewById(R.id.tv_gift_value);
        tv_gift_value.setText(giftValue + "");
        ImageView iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the icon's layout space but stops further taps, so the gift
                // panel can only be slid in once.
                iv_start.setVisibility(View.INVISIBLE);
                sendgift();
            }
        });
        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                String text;
                text = wxh;
                ClipData myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                // The clipboard is filled first, so the text is ready to paste even if the app
                // launch below fails.
                getWechatApi();
            }
        });
        Button btn_research = (Button) findViewById(R.id.btn_research);
        btn_research.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchFriendActivity.class);
                // The same type goes back to the search screen, and finish() removes this result
                // screen from the back stack.
                intent.putExtra("type", type);
                jump2Activity(intent);
                finish();
            }
        });
        imageView = (RelativeLayout) findViewById(R.id.rl_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the slid-in panel sends a gift request; on success the panel is
                // hidden, which ends further taps.
                sendFlower();
            }

        });
        TouchLayout empty_view = findViewById(R.id.empty_view);
        empty_view.setOnDoubleClickListener(new TouchLayout.OnDoubleClickListener() {
            @Override
            public void onDoubleClick() {
            }

            @Override
            public void onLongClick() {
            }

            @Override
            public void onClick() {
                // A single tap on the overlay toggles playback; double and long clicks are
                // deliberately ignored.
                if (ijkVideoView.isPlaying()) {
                    pauseVideo();
                } else {
                    resumeVideo();
                }
            }
        });
    }

    protected void pauseVideo() {
        ijkVideoView.pause();
        // The play icon is shown only while the video is paused and hidden again in resumeVideo.
        imgPlay.setVisibility(View.VISIBLE);
    }

    protected void resumeVideo() {
        imgPlay.setVisibility(View.INVISIBLE);
        ijkVideoView.resume();
    }

    /**
     * 打开微信
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // Launches the com.tencent.mm launcher activity in a new task; if it is not installed,
            // the exception is swallowed and the copy still stands.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void sendgift() {
        imageView.setVisibility(View.VISIBLE);
        // slide the view up from the bottom of its parent
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // The animation is attached with setAnimation and started at once with startNow, and it
        // runs for 1.5 s.
        anim.setDuration(1500);
        imageView.setAnimation(anim);
        anim.setFillEnabled(true);
        // Fill-after keeps the panel at its final on-screen position after the animation ends
        // instead of snapping back.
        anim.setFillAfter(true);
        anim.startNow();
    }

    /**
     * Shows the returned value after the gift GIF and reveals the star layers: rl_xingxing slides
     * up from one parent height below, while the left and right layers slide in from one parent
     * width off each side, all over 2 s.
     */
    private void sendgiftsucess(String wx) {
        TextView tv_wxh = findViewById(R.id.tv_wxh);
        tv_wxh.setText("微信号:" + wx);
        RelativeLayout rl_xingxing = findViewById(R.id.rl_xingxing);
        ImageView iv_xingxing = findViewById(R.id.iv_xingxing);
        // The xinxinbig drawable is looked up by name at runtime and played through Glide as a
        // GIF.
        int id = activity.getResources().getIdentifier("xinxinbig", "drawable", activity.getPackageName());
        Glide.with(activity).asGif().load(id).into(iv_xingxing);

        LinearLayout ll_xingxing_left = findViewById(R.id.ll_xingxing_left);
        LinearLayout ll_xingxing_right = findViewById(R.id.ll_xingxing_right);
        rl_xingxing.setVisibility(View.VISIBLE);
        ll_xingxing_left.setVisibility(View.VISIBLE);
        ll_xingxing_right.setVisibility(View.VISIBLE);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(2000);
        rl_xingxing.setAnimation(anim);

        TranslateAnimation anim2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim2.setDuration(2000);
        ll_xingxing_left.setAnimation(anim2);

        TranslateAnimation anim3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim3.setDuration(2000);
        ll_xingxing_right.setAnimation(anim3);

        // Each of the three animations keeps its end position, so all layers stay in place after
        // sliding in.
        anim.setFillEnabled(true);

        anim.setFillAfter(true);

        anim2.setFillEnabled(true);

        anim2.setFillAfter(true);

        anim3.setFillEnabled(true);

        anim3.setFillAfter(true);
        anim.startNow();
        anim2.startNow();
        anim3.startNow();
    }

    private void sendFlower() {
        Map<String, Object> map = new HashMap<>();
        // getWxh sends the same gid, suid, guid and mid, so both requests refer to this gift for
        // this match.
        map.put("gid", 5);
        map.put("suid", UserInfo.getUserInfo().uid);
        map.put("guid", matchResultBean.uid);
        map.put("scount", 1);
        map.put("mid", matchResultBean.id);
        HttpUtils.sendGift(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, UserInfo userInfo, String msg) {
                // Success needs both the flag and a returned user; a failed send or a null user
                // sends the user to the charge screen instead.
                if (success && userInfo != null) {
                    imageView.clearAnimation();
                    imageView.setVisibility(View.INVISIBLE);
                    // Only the diamond count is copied into the shared UserInfo, so other screens
                    // read the updated balance.
                    com.ixvinex.douyingyin.model.UserInfo.getUserInfo().diamond = userInfo.diamond;
                    // The gift5 GIF is found by resource name, and loadGif needs it to decode as a
                    // GifDrawable.
                    int id = MatchingSuccessActivity.this.activity.getResources().getIdentifier("gift5", "drawable", MatchingSuccessActivity.this.activity.getPackageName());
                    imgGif.setVisibility(View.VISIBLE);
                    loadGif(imgGif, id);
                } else {
                    // Opened with request code 996.
                    jump2Activity(ChargeListActivity.class, 996);
                }
            }
        });
    }

    private void getWxh() {
        Map<String, Object> map = new HashMap<>();
        map.put("suid", UserInfo.getUserInfo().uid);
        map.put("guid", matchResultBean.uid);
        map.put("gid", 5);
        map.put("mid", matchResultBean.id);
        HttpUtils.getWxh(map, new BaseEntityOb<MatchResultBean>() {
            @Override
            public void onDataDeal(boolean success, MatchResultBean result, String msg) {
                // On failure nothing is shown: wxh keeps its old value and the star reveal does
                // not run.
                if (success && result != null) {
                    wxh = result.wxh;
                    sendgiftsucess(wxh);
                }
            }
        });
    }

    /**
     * 加载本地Gif动画
     */
    private void loadGif(GifImageView gifImageView, int imgGifID) {
        gifImageView.setImageResource(imgGifID);
        // The cast relies on GifImageView decoding the resource into a GifDrawable; any other
        // drawable type would fail here.
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
        gifDrawable.start();
        gifDrawable.setLoopCount(1);
        // One loop's duration is used as the delay, e.g. a 3000 ms GIF posts the stop message
        // after 3 s, right when its single play ends.
        mHandle.sendEmptyMessageDelayed(MESSAGE_STOP_PLAY_GIFT, gifDrawable.getDuration());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused when the screen leaves the foreground and resumed in onResume.
        ijkVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ijkVideoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending stop message prevents it from hiding views or starting the wxh
        // request after the activity is gone.
        mHandle.removeMessages(MESSAGE_STOP_PLAY_GIFT);
        ijkVideoView.release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first and, if it consumes it, the activity stays open.
        if (!ijkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
