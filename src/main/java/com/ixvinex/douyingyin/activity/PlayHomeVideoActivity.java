/*
 * Plays one video from the url extra in an IjkVideoView created in code and used as the whole
 * content view. The title extra goes in the head bar. Pause, resume and release follow the
 * activity lifecycle.
 */
package com.ixvinex.douyingyin.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * 播放录好的视频（首页试听课、课程回放）：extras "url" 视频地址，"title" 标题
 */
public class PlayHomeVideoActivity extends BaseActivity {
    private IjkVideoView player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首页传的标题是列表上的文字（CharSequence），回放传的是 String
        CharSequence title = getIntent().getCharSequenceExtra("title");
        // A missing title extra gives an empty head-bar title instead of a null one.
        getHeadBar().setTitle(title == null ? "" : title.toString());
        player = new IjkVideoView(this);
        player.setBackgroundColor(Color.BLACK);
        player.setVideoController(new StandardVideoController(this));
        setContentView(player);
        player.setUrl(getIntent().getStringExtra("url"));
        // setUrl must come before start, since start plays whatever URL is set.
        player.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the activity tears down.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player does not consume the back press.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
