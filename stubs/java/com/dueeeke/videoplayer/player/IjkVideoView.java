/* Stand-in for DKVideoPlayer's IjkVideoView (com.dueeeke.videoplayer, not served): no decoder here,
   so it draws nothing of the media and plays nothing; it keeps its url, options and play state
   (idle, playing, paused) and tells its controller each change. */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.util.PlayerConstants;

public class IjkVideoView extends FrameLayout {
    private String url;
    private PlayerConfig config = new PlayerConfig.Builder().build();
    private BaseVideoController controller;
    private int screenScale;
    private int state = PlayerConstants.STATE_IDLE;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) removeView(controller);
        controller = videoController;
        if (controller == null) return;
        if (controller.getParent() != null) ((ViewGroup) controller.getParent()).removeView(controller);
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) controller.setPlayState(newState);
    }

    public void start() {
        if (TextUtils.isEmpty(url)) return;
        // Prepares at once, while DKVideoPlayer passes through STATE_PREPARING and prepares
        // asynchronously.
        if (state == PlayerConstants.STATE_IDLE) {
            setState(PlayerConstants.STATE_PREPARED);
            // the prepared callback may have paused or released it
            if (state != PlayerConstants.STATE_PREPARED) return;
        }
        setState(PlayerConstants.STATE_PLAYING);
    }

    public void pause() {
        if (state == PlayerConstants.STATE_PLAYING || state == PlayerConstants.STATE_PREPARED) setState(PlayerConstants.STATE_PAUSED);
    }

    public void resume() {
        if (state == PlayerConstants.STATE_PAUSED) setState(PlayerConstants.STATE_PLAYING);
    }

    public void release() {
        if (state != PlayerConstants.STATE_IDLE) setState(PlayerConstants.STATE_IDLE);
    }

    public void stopPlayback() {
        release();
    }

    public boolean isPlaying() {
        return state == PlayerConstants.STATE_PLAYING;
    }

    /** never full screen here, so there is nothing to leave */
    public boolean onBackPressed() {
        return false;
    }
}
