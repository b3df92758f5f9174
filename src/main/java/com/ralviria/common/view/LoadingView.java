/*
 * Placeholder that centres a default ProgressBar, built entirely in code without a layout.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中的占位：居中转圈。
 */
public class LoadingView extends LinearLayout {

    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
    }
}
