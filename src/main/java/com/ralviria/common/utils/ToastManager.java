/*
 * Each call posts a task to the main looper, and that task cancels the toast shown last and shows
 * a new one. The context comes from the top activity that AppManager tracks, using its application
 * context. When there is no top activity, nothing is shown.
 */
package com.ralviria.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时提示；可在任意线程调用，复用同一个 Toast 以免排队。
 */
public class ToastManager {
    @SuppressLint("StaticFieldLeak")
    private static Toast toast;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(final int resId) {
        Context context = context();
        // The string is resolved on the calling thread. With no top activity, the call is dropped
        // before anything is posted.
        if (context != null) showShort(context.getString(resId));
    }

    public static void showShort(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = context();
                if (context == null) return;
                // Cancelling the previous toast first means a quick second message replaces the
                // first instead of waiting behind it.
                if (toast != null) toast.cancel();
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    private static Context context() {
        Activity top = AppManager.getInstance().getTopActivity();
        return top == null ? null : top.getApplicationContext();
    }
}
