/*
 * Plays a class recording from the whiteboardUrl extra in a VideoView as soon as the screen opens.
 * It also shows the duration extra formatted as hours, minutes and seconds.
 */
package io.agora.education.classroom;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvinex.douyingyin.R;

import io.agora.education.util.TimeUtil;

/**
 * 课堂回放：播放 whiteboardUrl（m3u8）。白板回放连不到服务，只放视频。
 */
public class ReplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agora_replay);
        // The value is divided by 1000 before formatting, so it is treated as milliseconds. A
        // missing extra shows a zero duration.
        long duration = getIntent().getLongExtra("whiteboarduration", 0);
        ((TextView) findViewById(R.id.tv_duration)).setText(
                getString(R.string.replay_duration, TimeUtil.stringForTimeHMS(duration / 1000, "%02d:%02d:%02d")));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("whiteboardUrl")));
        // Playback starts at once, and no completion or error listener is attached.
        videoView.start();
    }
}
