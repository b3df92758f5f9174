/*
 * Plays the url extra in a full-screen layout with no head bar. The player's cache is enabled
 * unless the isLive extra is true. Pause, resume and release follow the activity lifecycle.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;

import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.ixvinex.douyingyin.R;

/**
 * 全屏播放 "url"；"isLive" 为直播流时不缓存。
 */
public class PlayerActivity extends BaseActivity {

    private IjkVideoView player;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        player = findViewById(R.id.player);
        player.setVideoController(new StandardVideoController(this));
        // A missing isLive extra counts as false, so caching is on by default.
        if (!getIntent().getBooleanExtra("isLive", false)) {
            player.setPlayerConfig(new PlayerConfig.Builder().enableCache().build());
        }
        player.setUrl(getIntent().getStringExtra("url"));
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
        super.onDestroy();
        // Releases the player after the base teardown.
        player.release();
    }

    @Override
    public void onBackPressed() {
        // The activity closes only if the player does not consume the back press.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
