/*
 * Records a video through CameraSurfaceView, with a maximum length chosen from the user's fan
 * count, and returns the output file as the activity result. Tapping the capture button starts
 * recordRunnable on a single-thread executor and starts two timers that post messages to the
 * main-thread handler: one updates the mm:ss label each second, the other blinks a dot every half
 * second. The runnable advances a progress counter in 50 ms steps until maxTime is passed or
 * recordFlag is cleared by a second tap or onDestroy. It then stops recording and finishes with
 * RESULT_OK and outpath, while an exception finishes with RESULT_CANCELED.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.FileUtil;
import com.ixvinex.douyingyin.view.CameraSurfaceView;
import com.ixvinex.douyingyin.view.CircularProgressView;

import java.io.File;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordActivity extends Activity {

    private TextView tv_timecount;
    private View timeDot;
    private ImageView btn_camera_switch;
    private CircularProgressView mCapture;
    private boolean recordFlag = false;
    /**
     * Both the sleep length and the progress increment, so progress counts loop iterations rather
     * than measured wall time.
     */
    private long timeStep = 50;//50毫秒一步
    long timeCount = 0;
    private LinearLayout llTimeCount;
    private CameraSurfaceView cameraSurfaceView;
    ExecutorService executorService;
    /**
     * Milliseconds; this static default is overwritten in onCreate from the fan count.
     */
    public static int maxTime = 30 * 1000;
    /**
     * Returned to the caller as a file URI when recording ends normally.
     */
    String outpath = FileUtil.getPath("record/", "in.mp4");

    private boolean isChecked = false;

    /**
     * Takes whole seconds and returns only minutes and seconds, each padded to two digits; for
     * example 95 gives "01:35".
     */
    public String FormatMiss(long miss) {
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return mm + ":" + ss;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_old);
        executorService = Executors.newSingleThreadExecutor();
        cameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        mCapture = (CircularProgressView) findViewById(R.id.mCapture);
        llTimeCount = findViewById(R.id.llTimeCount);
        llTimeCount.getBackground().setAlpha(50);
        tv_timecount = findViewById(R.id.tv_timecount);
        timeDot = findViewById(R.id.timeDot);

        //根据粉丝数设置录制的最长时间
        int fansCount = UserInfo.getUserInfo().fansCount;
        // Tiers: up to 100 fans gives 60000 ms, up to 200 gives 90000 ms, up to 500 gives 120000
        // ms, and anything higher gives 360000 ms.
        if (fansCount <= 100) {
            maxTime = 1 * 60 * 1000;
        } else if (fansCount <= 200) {
            maxTime = 1 * 60 * 1000 + 30 * 1000;
        } else if (fansCount <= 500) {
            maxTime = 2 * 60 * 1000;
        } else if (fansCount <= 800) {
            maxTime = 6 * 60 * 1000;
        } else {
            maxTime = 6 * 60 * 1000;
        }
        // Uses the same millisecond scale as the setProcess calls, so the ring fills fully when
        // timeCount reaches maxTime.
        mCapture.setTotal(maxTime);

        mCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!recordFlag) {
                    // Runs on the single-thread executor so the sleeping loop stays off the UI
                    // thread. recordFlag is set here, so a second tap stops the recording.
                    recordFlag = true;
                    executorService.execute(recordRunnable);
                    btn_camera_switch.setVisibility(View.INVISIBLE);
                    llTimeCount.setVisibility(View.VISIBLE);
                    mStartRecordTime = new Date();
                    timer.schedule(task1, 0, 1000);
                    timer.schedule(task2, 0, 500);
                } else {
                    recordFlag = false;
                    // Disabling the button stops a restart that would schedule the same TimerTask
                    // objects again, which java.util.Timer rejects with IllegalStateException.
                    mCapture.setEnabled(false);
                }
            }
        });
        btn_camera_switch = findViewById(R.id.btn_camera_switch);
        btn_camera_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraSurfaceView.setDefaultCamera(!isChecked);
                isChecked = !isChecked;
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views that the timer
     * threads cannot.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    update();
                    break;
                case 2:
                    updateDot();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        void update() {
            Date nowtime = new Date();
            // Elapsed time is measured from the start tap; for example 65400 ms becomes 65 s and
            // shows "01:05".
            long miss = nowtime.getTime() - mStartRecordTime.getTime();
            tv_timecount.setText(FormatMiss(miss / 1000));
        }

        void updateDot() {
            timeDot.setVisibility(timeDot.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
        }
    };

    private Date mStartRecordTime;
    Timer timer = new Timer();
    TimerTask task1 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    TimerTask task2 = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    };

    /**
     * Cancels the timers, ends a recording still running on the executor and closes the camera.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        task1.cancel();
        task2.cancel();
        timer.cancel();
        recordFlag = false;
        executorService.shutdown();
        cameraSurfaceView.closeCamera();
    }

    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            timeCount = 0;
            try {
                cameraSurfaceView.startRecord();
                // With maxTime 60000 the loop exits once timeCount reaches 60050, after about 1201
                // steps, or earlier when recordFlag turns false.
                while (timeCount <= maxTime && recordFlag) {
                    mCapture.setProcess((int) timeCount);
                    timeCount += timeStep;
                    Thread.sleep(timeStep);
                }
                // Cancels the label and dot updates before the activity finishes, so no more
                // messages are posted from the timer thread.
                task1.cancel();
                task2.cancel();
                timer.cancel();
                recordFlag = false;
                cameraSurfaceView.stopRecord();

                mCapture.setProcess(0);

                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(outpath)));
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                task1.cancel();
                task2.cancel();
                timer.cancel();
                recordFlag = false;
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    };
}
