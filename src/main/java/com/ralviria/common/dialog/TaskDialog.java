/*
 * Shows a task dialog with a confirm button that goes to a listener and two rows that each copy a
 * different fixed address to the clipboard, followed by a toast. The copy rows act on their own
 * and never touch the listener, so confirm is the only event reported through ClickListener.
 */
package com.ralviria.common.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class TaskDialog extends CenterDialog {
    private TextView dialog_enter;
    private ClickListener onClickListener;

    public TaskDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_task);

        dialog_enter = findViewById(R.id.dialog_enter);

        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.enter(TaskDialog.this);
                }
            }
        });

        // The first row copies its address. The clipboard's earlier content is replaced, not added
        // to.
        findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("https://solutions.agora.io/education/web/#");
                showToast("已复制模拟上课录制地址");
            }
        });

        // The second row copies a different address with its own toast text. The two rows share no
        // state.
        findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("https://upload.example/");
                showToast("已复制视频上传地址");
            }
        });


    }

    /**
     * Returns this for chaining. The listener is read when the tap happens, so it can be set
     * before or after the dialog is shown.
     */
    public TaskDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }

}
