/*
 * Extends the library's standard controller and, after the base class has handled a play-state
 * change, maps three states onto the page's callbacks. Prepared calls onPrepared, playing reports
 * the thumbnail as hidden, and idle reports it shown again and resets the bottom bar to 0. Every
 * other state only reaches the base class. The listener and the progress bar are both optional,
 * and a null one is skipped.
 */
package com.ixvinex.douyingyin.view.controller;

import android.content.Context;
import android.widget.ProgressBar;

import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.util.PlayerConstants;

/**
 * 短视频页的播放控制层：准备好时回调 onPrepared，开始播放时隐藏封面，回到空闲时重新显示封面，
 * 并清零页面底部的进度条。
 */
public class MyVideoController extends StandardVideoController {

    private ProgressBar bottomProgress;
    private OnVideoThumbHiddenListener onVideoThumbHiddenListener;

    public MyVideoController(Context context) {
        super(context);
    }

    /**
     * The bar belongs to the page; this class only writes 0 to it when the player goes idle.
     */
    public MyVideoController(Context context, ProgressBar bottomProgress) {
        super(context);
        this.bottomProgress = bottomProgress;
    }

    public void setOnVideoThumbHiddenListener(OnVideoThumbHiddenListener onVideoThumbHiddenListener) {
        this.onVideoThumbHiddenListener = onVideoThumbHiddenListener;
    }

    /**
     * 移动网络等状态提示由页面用对话框给出，控制层自己不盖状态层，这里没有要收起的内容。
     */
    public void hideStatusView() {
    }

    @Override
    public void setPlayState(int playState) {
        // The base class updates its own views first, then the page callbacks run.
        super.setPlayState(playState);
        switch (playState) {
            case PlayerConstants.STATE_PREPARED:
                if (onVideoThumbHiddenListener != null) {
                    onVideoThumbHiddenListener.onPrepared();
                }
                break;
            case PlayerConstants.STATE_PLAYING:
                if (onVideoThumbHiddenListener != null) {
                    onVideoThumbHiddenListener.onHiddenChanged(true);
                }
                break;
            case PlayerConstants.STATE_IDLE:
                if (onVideoThumbHiddenListener != null) {
                    onVideoThumbHiddenListener.onHiddenChanged(false);
                }
                // Resetting on idle keeps the next video from starting with the previous fill.
                if (bottomProgress != null) {
                    bottomProgress.setProgress(0);
                }
                break;
            default:
                break;
        }
    }

    public interface OnVideoThumbHiddenListener {
        void onHiddenChanged(boolean hidden);

        void onPrepared();
    }
}
