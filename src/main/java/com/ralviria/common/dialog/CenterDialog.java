/*
 * Shows a dialog centred on screen at 80% of the display width, with its height following the
 * content. It also gives subclasses a short toast helper.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

/**
 * 居中弹窗，宽度为屏幕的 80%。
 */
public class CenterDialog extends BaseDialog {

    public CenterDialog(@NonNull Context context) {
        super(context);
    }

    public CenterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Applied on start, after the subclass has set its content (setContentView resets the size).
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // The width is recomputed on every start from the current display width, for example
            // 1080 px wide gives (int)(1080 * 0.8) = 864 px.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows a short toast using the dialog's own context, so subclasses need no activity
     * reference.
     */
    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
