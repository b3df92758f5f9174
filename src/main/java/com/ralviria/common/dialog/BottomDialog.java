package com.ralviria.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 贴底、满宽的弹窗。
 */
public class BottomDialog extends BaseDialog {

    public BottomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Applied on start, after the subclass has set its content (setContentView resets the size).
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width with height from the content, reapplied every time the dialog
            // starts.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
