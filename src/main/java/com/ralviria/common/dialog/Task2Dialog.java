/*
 * Shows a dialog with a confirm button that goes to a listener, and a tip icon that copies a fixed
 * upload address to the system clipboard. The copy is confirmed with a message through the
 * inherited showToast.
 */
package com.ralviria.common.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class Task2Dialog extends CenterDialog {
    private TextView dialog_enter;
    private ClickListener onClickListener;

    public Task2Dialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_task2);

        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap is ignored; this handler does not close the dialog.
                if (onClickListener != null) {
                    onClickListener.enter(Task2Dialog.this);
                }
            }
        });

        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses ClipboardManager.setText, which replaces the current clipboard content with
                // plain text. Nothing is read back.
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("https://upload.example");
                showToast("已复制视频上传地址");
            }
        });

    }

    public Task2Dialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }

}
