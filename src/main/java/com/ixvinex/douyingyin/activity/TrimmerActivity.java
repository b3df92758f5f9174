/*
 * Lets the user pick a start point in a local video with a seek bar, then saves a clip of up to
 * RecordActivity.maxTime milliseconds from that point as a new MP4 without re-encoding. onCreate
 * checks the path and sizes the seek bar from duration(). The confirm button runs trim on a
 * background thread, then on the UI thread returns the output file's Uri with RESULT_OK or shows a
 * failure toast. startMs is shared by the seek bar listener, showRange and the trim call, and is
 * read when the button is tapped.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 裁剪视频：从 AddVideoActivity.EXTRA_VIDEO_PATH 的视频中选起点，截取不超过 RecordActivity.maxTime
 * 的一段另存，结果为新文件的 Uri。
 */
public class TrimmerActivity extends BaseActivity {

    private VideoView videoView;
    private TextView tvRange;
    private String path;
    /**
     * Clip start in milliseconds, kept equal to the seek bar progress; stays 0 until the bar
     * moves.
     */
    private int startMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("裁剪视频");
        setContentView(R.layout.activity_trimmer);
        path = getIntent().getStringExtra(AddVideoActivity.EXTRA_VIDEO_PATH);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            showToast(getString(R.string.toast_cannot_retrieve_selected_video));
            finish();
            return;
        }
        videoView = findViewById(R.id.video);
        tvRange = findViewById(R.id.tv_range);
        SeekBar seekBar = findViewById(R.id.seek_bar);
        // The bar covers only the start points that still leave maxTime of video after them. For
        // example, a 25000 ms video with maxTime 15000 gives a max of 10000. A shorter video, or
        // an unknown duration read as 0, gives a max of 0, so the clip starts at 0.
        seekBar.setMax((int) Math.max(0, duration() - RecordActivity.maxTime));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startMs = progress;
                // Every progress change moves playback to the new start, so the preview shows
                // where the clip will begin.
                videoView.seekTo(startMs);
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showRange();
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.start();
        findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while this trim runs, so a second tap cannot start
                // another; it is enabled again only on failure.
                v.setEnabled(false);
                showProgressDialog("请稍候...");
                final String out = FileUtil.getPath("record/", "trim.mp4");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Milliseconds become the microseconds MediaExtractor uses, and the end is
                        // start plus maxTime. For example, startMs 3000 and maxTime 15000 give
                        // 3000000 to 18000000. The long operands keep the multiplication from
                        // overflowing int.
                        final boolean ok = trim(path, out, startMs * 1000L, (startMs + (long) RecordActivity.maxTime) * 1000L);
                        // The dialog, result and views are touched on the main thread, hence
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                if (ok) {
                                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(out))));
                                    finish();
                                } else {
                                    findViewById(R.id.tv_enter).setEnabled(true);
                                    showToast("裁剪失败");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Reads the video length in milliseconds from the file's metadata. It returns 0 when the key
     * is missing or empty, or when reading or parsing throws a RuntimeException. release is
     * wrapped so that a failure there does not replace the value being returned.
     */
    private long duration() {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(d) ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                mmr.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    private void showRange() {
        // Shows start and end in whole seconds by integer division; startMs 3500 with maxTime
        // 15000 shows "3s - 18s".
        tvRange.setText(startMs / 1000 + "s - " + (startMs + RecordActivity.maxTime) / 1000 + "s");
    }

    /**
     * 把 src 中 [startUs, endUs] 的各轨样本（从起点前最近的关键帧起）原样写入 dst，不重新编码。
     */
    private static boolean trim(String src, String dst, long startUs, long endUs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the muxer track index it was added as, so each
            // sample can be routed at writeSampleData.
            int[] tracks = new int[extractor.getTrackCount()];
            // The read buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE any
            // track declares, so a whole sample fits in one read.
            int bufferSize = 1 << 20;
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // With every track selected, the extractor hands out samples from all tracks in
                // one interleaved stream for the single loop below.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(src);
            // The source's rotation is passed to the muxer as an orientation hint, so the clip
            // plays turned the same way as the source; it has to be set before start().
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            mmr.release();
            if (!TextUtils.isEmpty(rotation)) {
                muxer.setOrientationHint(Integer.parseInt(rotation));
            }
            // Once start() is called no more tracks can be added, so it comes after the addTrack
            // loop and the orientation hint.
            muxer.start();
            // Seeking to the previous sync sample makes the clip begin on a key frame so it can be
            // decoded; the clip may therefore start slightly before startUs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // base is the time of that first sample, and every written timestamp is shifted by it
            // so the clip starts at 0. For example, a 3 s start with a key frame at 2.8 s gives
            // base 2800000.
            long base = extractor.getSampleTime();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                // readSampleData returns a negative size at the end of the stream, which ends the
                // loop below.
                info.size = extractor.readSampleData(buffer, 0);
                long time = extractor.getSampleTime();
                // The loop stops at the first sample of any track that lies past endUs.
                if (info.size < 0 || time > endUs) {
                    break;
                }
                // Clamping keeps a sample timed before base from getting a negative timestamp.
                info.presentationTimeUs = Math.max(0, time - base);
                // Only the sync flag is carried over, as the muxer's key frame flag; other
                // extractor flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop() finishes the MP4 file. Any IOException or RuntimeException from setup,
            // reading, writing or stop lands in the catch and yields false.
            muxer.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            // The extractor is released on every path. A failing muxer release is swallowed, so it
            // cannot change the result already chosen.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignore) {
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView stays null when onCreate returned early for a bad path.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
