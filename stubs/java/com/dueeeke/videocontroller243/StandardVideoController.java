/* Stand-in for DKVideoPlayer's standard controller (com.dueeeke.videocontroller, not served): shows
   nothing of its own. */
package com.dueeeke.videocontroller243;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController {
    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
