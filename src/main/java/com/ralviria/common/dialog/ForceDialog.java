/*
 * Shows a dialog that cannot be cancelled with the back key or by touching outside it. It carries
 * a message, an optional title and one confirm button whose tap goes to a listener. A message set
 * with setMsg before the first show is stored and applied in onCreate; later calls update the view
 * directly.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class ForceDialog extends CenterDialog {
    private TextView dialog_tip;
    private View dialog_enter;
    private ClickListener onClickListener;
    private String tipMsg, tipTitle;

    public ForceDialog(@NonNull Context context) {
        super(context);
    }

    public ForceDialog(@NonNull Context context, String tipTitle) {
        super(context);
        this.tipTitle = tipTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_force);

        // Cancel is turned off and no close control is wired, so the confirm button is the one
        // exit this code offers. Its handler does not dismiss; that is left to the listener.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        dialog_tip = findViewById(R.id.dialog_tip);
        dialog_tip.setText(tipMsg);

        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.enter(ForceDialog.this);
                }
            }
        });

        // A null or empty title leaves the layout's own title text as it is.
        if (!TextUtils.isEmpty(tipTitle)) {
            TextView tv_title = findViewById(R.id.dialog_tip_title);
            tv_title.setText(tipTitle);
        }

    }

    public ForceDialog setMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        return this;
    }

    /**
     * Unlike setMsg this returns nothing, so it cannot be chained.
     */
    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }

}
