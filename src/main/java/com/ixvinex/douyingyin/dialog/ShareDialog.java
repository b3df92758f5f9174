/*
 * Centered share dialog with a close icon and four option rows bound by ButterKnife. Tapping a row
 * reports its view id to the listener and then closes the dialog.
 */
package com.ixvinex.douyingyin.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.CenterDialog;
import com.ixvinex.douyingyin.R;

public class ShareDialog extends CenterDialog {

    private ClickListener onClickListener;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.v1)
    LinearLayout v1;
    @BindView(R.id.v2)
    LinearLayout v2;
    @BindView(R.id.v3)
    LinearLayout v3;
    @BindView(R.id.v4)
    LinearLayout v4;


    public ShareDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_room_share_pop_up);
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is set.
        ButterKnife.bind(this);

    }

    public ShareDialog setOnClickListener(ClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }

    @OnClick({R.id.iv_close, R.id.v1, R.id.v2, R.id.v3, R.id.v4})
    public void onClick(View view) {

        // Close just dismisses. Any other bound view id goes to the listener first, if one is set,
        // and the dialog is dismissed either way.
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else {
            if (onClickListener != null) {
                onClickListener.enter(this, view.getId());
            }

            dismiss();
        }

    }

    public interface ClickListener {
        void enter(BaseDialog dialog, int id);
    }
}
