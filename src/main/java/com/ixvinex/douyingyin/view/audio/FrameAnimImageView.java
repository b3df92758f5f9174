/*
 * Steps through image resources with postDelayed, one frame every duration milliseconds, then
 * loops or stops after the last frame.
 */
package com.ixvinex.douyingyin.view.audio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 逐帧播放图片资源的 ImageView，用于语音消息的播放动画。
 */
public class FrameAnimImageView extends AppCompatImageView {

    private Integer[] frames;
    private boolean loop;
    private int duration;
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (frames == null || frames.length == 0) {
                return;
            }
            // Shows the frame first and advances after. With three frames and no loop, it shows 0,
            // 1 and 2, then stops with frame 2 left on screen.
            setImageResource(frames[index]);
            index++;
            if (index >= frames.length) {
                if (!loop) {
                    return;
                }
                index = 0;
            }
            postDelayed(this, duration);
        }
    };

    public FrameAnimImageView(Context context) {
        super(context);
    }

    public FrameAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param frameResIds 依次显示的图片
     * @param loop        播完后是否从头再来
     * @param duration    每帧显示的毫秒数
     */
    public void start(Integer[] frameResIds, boolean loop, int duration) {
        // Cancels any running animation so two callbacks never advance the same view.
        stop();
        this.frames = frameResIds;
        this.loop = loop;
        this.duration = duration;
        this.index = 0;
        // The first frame is set at once, not after a delay.
        nextFrame.run();
    }

    public void stop() {
        removeCallbacks(nextFrame);
        frames = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
