/*
 * Placeholder built entirely in code: a centred grey TextView with a fixed pull-to-retry message,
 * and no layout resource.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载失败时的占位。
 */
public class ErrorView extends LinearLayout {

    public ErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("加载失败，请下拉重试");
        text.setTextColor(0xFF999999);
        addView(text);
    }
}
