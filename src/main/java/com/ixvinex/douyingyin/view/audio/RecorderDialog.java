/*
 * Shows recording state in a centered dialog by implementing RecordViewImpl: the callbacks switch
 * between a loading image and an elapsed-time label and change the tip text. The views are looked
 * up in onCreate, so each callback null-checks them and skips any view that is not yet bound.
 * showView opens the dialog and onFinish dismisses it.
 */
package com.ixvinex.douyingyin.view.audio;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.dialog.CenterDialog;
import com.ixvinex.douyingyin.R;

public class RecorderDialog extends CenterDialog implements RecordViewImpl {

    private TextView time;
    private TextView tip;
    private ImageView loading;

    public RecorderDialog(Context mContext) {
        super(mContext, R.style.RecordButtonStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_layout_record_dialog);
        time = findViewById(R.id.time);
        tip = findViewById(R.id.tip);
        loading = findViewById(R.id.loading);
    }

    @Override
    public void showView(RecordView view) {
        // show() comes first because a Dialog runs onCreate on its first show, which binds the
        // views used just below.
        show();
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (time != null) {
            time.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecording(RecordView view) {
        if (tip != null) {
            tip.setText("手指上滑，取消发送");
        }
    }

    @Override
    public void onUpdateVoiceLevel(RecordView view, int level, float mTime) {
        // The first level update replaces the loading image with the time counter.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (time != null) {
            time.setVisibility(View.VISIBLE);
            // The cast truncates, so an mTime of 3.9 displays as 3.
            time.setText(String.valueOf((int) mTime));
        }
    }

    @Override
    public void onWantCancel(RecordView view) {
        if (tip != null) {
            tip.setText("松开手指，取消录音");
        }
    }

    @Override
    public void onRecordTooShort(RecordView view) {
        if (tip != null) {
            tip.setText("录音时间太短");
        }

        // Restores the same view state that showView sets.
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (time != null) {
            time.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(RecordView view, int error) {
        // Every code other than 3 falls back to the generic error tip.
        switch (error) {
            // 3: no SD card available
            case 3:
                noSdCardWarning();
                break;
            default:
                unknowError();
                break;
        }
    }

    private void noSdCardWarning() {
        if (tip != null) {
            tip.setText("Sd卡不存在，无法录音");
        }
    }

    private void unknowError() {
        if (tip != null) {
            tip.setText("发生未知错误，无法录音");
        }
    }

    @Override
    public void onFinish(RecordView view) {
        dismiss();
    }

}
