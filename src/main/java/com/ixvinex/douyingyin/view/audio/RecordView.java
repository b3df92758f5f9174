/*
 * Drives press-to-talk recording. A press checks permission when a PermissionListener is set,
 * prepares an AMR file under cachePath and starts MediaRecorder. Sliding upward marks the take for
 * cancelling, and lifting the finger, a cancelled gesture or leaving the window ends it. While
 * recording, a 100 ms tick adds to the elapsed time, reports the loudness level and ends the take
 * at 60 s. Each state change is shown through recordViewImpl, which is created as a RecorderDialog
 * on the first press. Only takes that were not cancelled and lasted at least one second reach
 * recordFinish.
 */
package com.ixvinex.douyingyin.view.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.File;

/**
 * 按住说话的录音按钮：按下开始录音，上滑取消，松开结束并把文件交给 RecordListener。
 * 录音状态显示在 RecorderDialog 上。
 */
public class RecordView extends AppCompatTextView {

    private static final String TAG = "RecordView";
    private static final float MIN_TIME = 1f;
    private static final float MAX_TIME = 60f;
    private static final int TICK_MS = 100;

    private String cachePath;
    private RecordListener onRecordListener;
    private PermissionListener permissionListener;
    private RecordViewImpl recordViewImpl;

    private MediaRecorder mediaRecorder;
    private String filePath;
    private boolean recording;
    private boolean wantCancel;
    /**
     * Seconds counted by ticks, 0.1 per tick, not read from a clock.
     */
    private float mTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            mTime += TICK_MS / 1000f;
            int level = 1;
            try {
                // getMaxAmplitude returns up to 32767, so the level runs from 1 to 6. Multiplying
                // before dividing keeps integer division from zeroing it; for example, 16384 gives
                // 1 + 3 = 4.
                level = 1 + 6 * mediaRecorder.getMaxAmplitude() / 32768;
            } catch (Exception ignore) {
            }
            if (!wantCancel) {
                recordViewImpl.onUpdateVoiceLevel(RecordView.this, level, mTime);
            }
            // At 60 s, after about 600 ticks, the take ends as if the finger were lifted.
            if (mTime >= MAX_TIME) {
                finishRecord();
            } else {
                postDelayed(this, TICK_MS);
            }
        }
    };

    private final Runnable dismissLater = new Runnable() {
        @Override
        public void run() {
            recordViewImpl.onFinish(RecordView.this);
        }
    };

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setOnRecordListener(RecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (permissionListener != null && !permissionListener.isPermissionPass()) {
                    permissionListener.requestPermission();
                    // Returning false leaves the gesture unclaimed, so no move or up events follow
                    // for this press.
                    return false;
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // The cancel zone starts 50 dp above the top edge, so at density 3 it is y
                    // below -150 px. The dialog is only told when the state flips.
                    boolean cancel = event.getY() < -50 * getResources().getDisplayMetrics().density;
                    if (cancel != wantCancel) {
                        wantCancel = cancel;
                        if (cancel) {
                            recordViewImpl.onWantCancel(this);
                        } else {
                            recordViewImpl.onRecording(this);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    finishRecord();
                } else if (recordViewImpl != null) {
                    // 录音没能开始：错误提示显示到松手为止
                    recordViewImpl.onFinish(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        if (recordViewImpl == null) {
            recordViewImpl = new RecorderDialog(getContext());
        }
        // A dismiss still pending from a too-short take would otherwise close the dialog that was
        // just shown.
        removeCallbacks(dismissLater);
        wantCancel = false;
        mTime = 0;
        recordViewImpl.showView(this);
        if (TextUtils.isEmpty(cachePath)) {
            // On each early return recording stays false, so the up event closes the dialog
            // through onFinish.
            recordViewImpl.onError(this, RecordError.CACHE_PATH_EMPTY);
            return;
        }
        File dir = new File(cachePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            recordViewImpl.onError(this, RecordError.NO_SDCARD);
            return;
        }
        // Named by the current time in milliseconds, so each take gets its own file.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.w(TAG, "record prepare failed", e);
            releaseRecorder();
            recordViewImpl.onError(this, RecordError.RECORD_PREPARE_FAIL);
            return;
        }
        recording = true;
        setText("松开 结束");
        if (onRecordListener != null) {
            onRecordListener.startRecord();
        }
        recordViewImpl.onRecording(this);
        postDelayed(tick, TICK_MS);
    }

    private void finishRecord() {
        // Cleared first so a tick already queued returns without touching the released recorder.
        recording = false;
        removeCallbacks(tick);
        setText("按住 说话");
        releaseRecorder();
        if (wantCancel) {
            new File(filePath).delete();
            recordViewImpl.onFinish(this);
        } else if (mTime < MIN_TIME) {
            new File(filePath).delete();
            recordViewImpl.onRecordTooShort(this);
            postDelayed(dismissLater, 800);
        } else {
            recordViewImpl.onFinish(this);
            if (onRecordListener != null) {
                onRecordListener.recordFinish(mTime, filePath);
            }
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            // stop throws when nothing has been recorded yet; that is ignored so release still
            // runs.
            mediaRecorder.stop();
        } catch (Exception ignore) {
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recording) {
            // Leaving the window counts as a cancel, so the file is deleted and no listener call
            // is made.
            wantCancel = true;
            finishRecord();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Asked on every press. When it answers false, requestPermission runs and that press records
     * nothing.
     */
    public interface PermissionListener {
        boolean isPermissionPass();

        void requestPermission();
    }
}
