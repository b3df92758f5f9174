/*
 * Shows a dialog with a message, an optional title, a cancel button that just dismisses and a
 * confirm button that calls the listener. setMsg stores the message in a field that onCreate
 * applies, so it may be set before the dialog is shown; later calls update the view directly. The
 * title can only come from the constructor.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class NoticeDialog extends CenterDialog {
    private TextView dialog_tip;
    private View dialog_cancel;
    private View dialog_enter;
    private ClickListener onClickListener;
    private String tipMsg, tipTitle;

    public NoticeDialog(@NonNull Context context) {
        super(context);
    }

    public NoticeDialog(@NonNull Context context, String tipTitle) {
        super(context);
        this.tipTitle = tipTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_notice);

        dialog_tip = findViewById(R.id.dialog_tip);
        dialog_tip.setText(tipMsg);

        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_enter = findViewById(R.id.dialog_enter);

        // Cancel closes the dialog without calling the listener, so the listener only hears about
        // confirm.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open; the listener receives it and decides whether to
                // dismiss.
                if (onClickListener != null) {
                    onClickListener.enter(NoticeDialog.this);
                }
            }
        });

        // A null or empty title keeps the layout's default title text.
        if (!TextUtils.isEmpty(tipTitle)) {
            TextView tv_title = findViewById(R.id.dialog_tip_title);
            tv_title.setText(tipTitle);
        }

    }

    public NoticeDialog setMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        return this;
    }

    public NoticeDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }

}
