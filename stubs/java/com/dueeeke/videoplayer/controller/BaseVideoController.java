/* Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, not served): the controller layer that a
   player shows over itself; it is told each change of the play state. */
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

public class BaseVideoController extends FrameLayout {
    protected IjkVideoView mMediaPlayer;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaPlayer(IjkVideoView player) {
        mMediaPlayer = player;
    }

    /** one of PlayerConstants.STATE_* */
    public void setPlayState(int playState) {
    }
}
