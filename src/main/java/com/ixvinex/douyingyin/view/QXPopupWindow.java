/*
 * Only sets two options in the constructor; content and size come from the caller, and everything
 * else from PopupWindow defaults.
 */
package com.ixvinex.douyingyin.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口：透明背景，点击外部可关闭。
 */
public class QXPopupWindow extends PopupWindow {

    public QXPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
    }
}
