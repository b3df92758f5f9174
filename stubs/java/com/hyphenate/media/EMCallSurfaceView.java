/* Stand-in for the Hyphenate (Easemob) call SDK (not served): a call view that draws no media, as no peer connects. */
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.superrtc.sdk.VideoView;

public class EMCallSurfaceView extends SurfaceView {
    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No media is drawn, so there is nothing to scale. */
    public void setScaleMode(VideoView.EMCallViewScaleMode scaleMode) {
    }

    /** The view is its own renderer. */
    public EMCallSurfaceView getRenderer() {
        return this;
    }

    /** Nothing was rendered, so nothing is released. */
    public void dispose() {
    }
}
