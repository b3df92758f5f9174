/*
 * Shows a dialog whose single option view forwards its tap to a listener, passing the dialog so
 * the listener can act on it and close it. With no listener set, the tap does nothing.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralviria.common.R;

public class LongClickDialog extends CenterDialog {
    private ClickListener onClickListener;

    public LongClickDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_longclick);
        findViewById(R.id.ll_not_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.enter(LongClickDialog.this);
                }
            }
        });
    }

    /**
     * Returns this, so the listener can be set in the same chain that builds the dialog.
     */
    public LongClickDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }

}
