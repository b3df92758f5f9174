/*
 * Shows a dialog with a tip text and a confirm button, and hands the tip view's trimmed text to a
 * listener on confirm. Text passed to setMsg before the dialog is first shown is kept in fields
 * and applied by onCreate. Text passed after that goes straight into the views. The close icon
 * only dismisses.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class EditDialog extends CenterDialog {

    private TextView dialog_tip;
    private TextView dialog_enter;
    /**
     * Pending texts live in fields so that values set before onCreate has found the views are not
     * lost.
     */
    private String tipMsg, enterMsg;
    private ClickListener onClickListener;

    public EditDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_edit);

        dialog_tip = findViewById(R.id.dialog_tip);
        dialog_tip.setText(tipMsg);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setText(enterMsg);

        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. This handler never dismisses, so
                // closing is left to the listener, which receives this dialog. For example, tip
                // text "  abc " is passed as "abc".
                if (onClickListener != null) {
                    String token = dialog_tip.getText().toString().trim();
                    onClickListener.enter(EditDialog.this, token);
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stores both texts, and also writes them into the views once onCreate has found them. Returns
     * this for chaining.
     */
    public EditDialog setMsg(String tipMsg, String enterMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        this.enterMsg = enterMsg;
        if (dialog_enter != null) {
            dialog_enter.setText(enterMsg);
        }
        return this;
    }

    public EditDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, String token);
    }

}
