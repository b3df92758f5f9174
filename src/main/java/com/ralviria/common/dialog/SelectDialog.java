/*
 * Shows a dialog with a title, a message, cancel and confirm buttons and a close icon; the two
 * buttons call the listener's cancel and enter methods. Each setMsg overload stores its texts in
 * fields, which onCreate applies at first show, and also writes them into the views if those
 * already exist. The message can be plain text or a styled SpannableStringBuilder, each kept in
 * its own field.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class SelectDialog extends CenterDialog {

    private TextView dialog_tip;
    private TextView dialog_cancel;
    private TextView dialog_enter;
    private String tipMsg, cancelMsg, enterMsg;
    private ClickListener onClickListener;
    /**
     * Styled message, shown by onCreate only when tipMsg is null or empty.
     */
    private SpannableStringBuilder tipMsgX;
    private TextView tv_title;
    private String titleMsg;

    public SelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_select);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(titleMsg);

        dialog_tip = findViewById(R.id.dialog_tip);
        // Plain text wins whenever it is non-empty. After only the spannable overload has been
        // called, tipMsg is still null, so the spannable is shown.
        dialog_tip.setText(TextUtils.isEmpty(tipMsg) ? tipMsgX : tipMsg);

        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(cancelMsg);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setText(enterMsg);

        // These buttons do not dismiss on their own; each forwards to the listener, which receives
        // the dialog and can close it.
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.cancel(SelectDialog.this);
                }
            }
        });

        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.enter(SelectDialog.this);
                }
            }
        });

        // The close icon dismisses without telling the listener, so neither cancel nor enter is
        // called.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Leaves the title as it is, so a title from an earlier four-argument call is kept.
     */
    public SelectDialog setMsg(String tipMsg, String cancelMsg, String enterMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        this.cancelMsg = cancelMsg;
        if (dialog_cancel != null) {
            dialog_cancel.setText(cancelMsg);
        }
        this.enterMsg = enterMsg;
        if (dialog_enter != null) {
            dialog_enter.setText(enterMsg);
        }
        return this;
    }

    public SelectDialog setMsg(String titleMsg, String tipMsg, String cancelMsg, String enterMsg) {
        this.titleMsg = titleMsg;
        if (tv_title != null) {
            tv_title.setText(titleMsg);
        }
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        this.cancelMsg = cancelMsg;
        if (dialog_cancel != null) {
            dialog_cancel.setText(cancelMsg);
        }
        this.enterMsg = enterMsg;
        if (dialog_enter != null) {
            dialog_enter.setText(enterMsg);
        }
        return this;
    }

    /**
     * Sets tipMsgX, not tipMsg. If the views exist, the spannable shows at once; on a later
     * onCreate, a non-empty tipMsg takes its place.
     */
    public SelectDialog setMsg(String titleMsg, SpannableStringBuilder tipMsg, String cancelMsg, String enterMsg) {
        this.titleMsg = titleMsg;
        if (tv_title != null) {
            tv_title.setText(titleMsg);
        }
        this.tipMsgX = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        this.cancelMsg = cancelMsg;
        if (dialog_cancel != null) {
            dialog_cancel.setText(cancelMsg);
        }
        this.enterMsg = enterMsg;
        if (dialog_enter != null) {
            dialog_enter.setText(enterMsg);
        }
        return this;
    }

    public SelectDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void cancel(BaseDialog dialog);

        void enter(BaseDialog dialog);
    }

}
