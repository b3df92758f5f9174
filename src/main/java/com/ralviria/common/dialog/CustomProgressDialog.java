/*
 * Keeps at most one loading dialog on screen through a single static instance: a dark rounded box
 * with a spinner and one line of text. showLoading closes any earlier dialog, builds a new one for
 * the given context and shows it. showProgress changes the text of whatever dialog is current.
 * stopLoading dismisses it and drops the reference. All three are static and act on the same
 * shared field.
 */
package com.ralviria.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 全局唯一的加载中弹窗：转圈加一行文字。
 */
public class CustomProgressDialog extends BaseDialog {
    /**
     * The one shared dialog, or null when nothing is showing; only showLoading sets it and only
     * stopLoading clears it.
     */
    private static CustomProgressDialog dialog;
    private final TextView messageView;

    private CustomProgressDialog(Context context) {
        super(context);
        // One dp in pixels, used as the unit for every padding, width and radius below, so 20 * dp
        // is 20 dp on any screen density.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(20 * dp, 16 * dp, 20 * dp, 16 * dp);
        layout.setMinimumWidth(110 * dp);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: black at about 80% opacity behind the spinner and text.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, 8 * dp, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    /**
     * 显示加载框；上一个仍在显示时先关掉
     */
    public static void showLoading(Context context, String msg, boolean cancelable) {
        // Closes the previous dialog first, so a second showLoading replaces the first instead of
        // stacking a new one on top.
        stopLoading();
        // A null context or a finishing activity leaves no dialog showing, because stopLoading has
        // already run.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new CustomProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The text is set before show(), so the dialog never appears empty; a null msg falls back
        // to the default text.
        showProgress(msg);
        dialog.show();
    }

    /**
     * 更新加载框上的文字
     */
    public static void showProgress(String msg) {
        if (dialog != null) {
            // Does nothing when no dialog is current, so calling it after stopLoading is harmless.
            dialog.messageView.setText(msg == null ? "加载中..." : msg);
        }
    }

    public static void stopLoading() {
        if (dialog != null) {
            // Dismiss can throw IllegalArgumentException once the host screen is gone; the
            // reference is cleared in either case.
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // 所在界面已销毁
            }
            dialog = null;
        }
    }
}
