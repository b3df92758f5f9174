/*
 * Previews a video before upload. The start helper opens it for a result with
 * AddVideoActivity.REQUEST_VIDEO_TRIMMER as the request code, so the caller receives the chosen
 * video under that code. A path extra plays a local file. tv_choose opens the system picker, and a
 * picked Uri replaces the current one. tv_enter returns videoUri as the result Intent's data with
 * RESULT_OK.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.ixvinex.douyingyin.R;

import java.io.File;

/**
 * 上传前预览视频：播放给定路径的视频，也可另选本地视频；确定后把视频 Uri 交回上传页
 * （AddVideoActivity.REQUEST_VIDEO_TRIMMER，过长的再去裁剪）。
 */
public class PlayPreViewActivity extends BaseActivity {

    private static final String VIDEO_PATH = "VIDEO_PATH";
    /**
     * Request code for the picker, kept apart from the trimmer code that this activity's own
     * caller uses.
     */
    private static final int REQUEST_PICK_VIDEO = 1;
    private VideoView videoView;
    /**
     * The video currently playing, either a file Uri or a picked content Uri. It stays null until
     * something plays, and while null the confirm button only shows a toast.
     */
    private Uri videoUri;

    public static void start(BaseActivity activity, String path) {
        Intent intent = new Intent(activity, PlayPreViewActivity.class);
        intent.putExtra(VIDEO_PATH, path);
        activity.startActivityForResult(intent, AddVideoActivity.REQUEST_VIDEO_TRIMMER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("预览");
        setContentView(R.layout.activity_play_preview);
        videoView = findViewById(R.id.video);
        String path = getIntent().getStringExtra(VIDEO_PATH);
        // A missing or empty path opens the page with nothing playing; the user must pick a video
        // first.
        if (!TextUtils.isEmpty(path)) {
            play(Uri.fromFile(new File(path)));
        }
        findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any video MIME type from the picker.
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_PICK_VIDEO);
            }
        });
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUri == null) {
                    showToast("请先选择视频");
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(videoUri));
                finish();
            }
        });
    }

    /**
     * Stores the Uri before starting, so confirming always returns the video that was last played.
     */
    private void play(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, leaves the current video unchanged.
        if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            play(data.getData());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the VideoView's player when the activity ends.
        videoView.stopPlayback();
    }
}
