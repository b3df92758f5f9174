/*
 * Recording screen built on RecordActivity. When opened with the forResult flag, it returns the
 * recording to its caller. Otherwise, finish opens the upload page for a completed recording.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;

import com.ixvinex.douyingyin.R;

/**
 * 录视频。comeIn(activity, requestCode) 的调用方拿到视频文件的 Uri（data.getData()）；
 * comeIn(activity) 录完后进入上传页发布。
 */
public class VideoRecordActivity extends RecordActivity {

    private static final String FOR_RESULT = "forResult";
    /**
     * Request code used by the variant that publishes after recording.
     */
    public static final int REQUEST_RECORD = 997;

    public static void comeIn(BaseActivity activity) {
        activity.startActivityForResult(new Intent(activity, VideoRecordActivity.class), REQUEST_RECORD);
    }

    public static void comeIn(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra(FOR_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        // 录到时长或点了停止才算录好；录制中途退出时不发布（那时尚未 finishing，之后录制线程再来的 finish 已在 finishing）
        boolean recorded = timeCount > maxTime || (timeCount > 0 && !findViewById(R.id.mCapture).isEnabled());
        // A missing FOR_RESULT extra reads as false, so only the one-argument comeIn path goes on
        // to publish.
        if (recorded && !isFinishing() && !getIntent().getBooleanExtra(FOR_RESULT, false)) {
            AddVideoActivity.start(this, outpath);
        }
        super.finish();
    }
}
