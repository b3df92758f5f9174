/*
 * Dialog base whose one-argument constructor applies common_DialogStyle, while the two-argument
 * constructor lets a subclass pass a different theme.
 */
package com.ralviria.common.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

/**
 * 所有弹窗的基类：无标题、透明背景（common_DialogStyle）。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.common_DialogStyle);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
