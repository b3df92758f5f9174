/*
 * Shows the startup ad cached by the splash flow as a full-screen image with a countdown and a
 * skip button, and closes itself after a fixed time. The ad comes from the cached JSON under
 * Key_BannerAD and its image from the SPAD folder on external storage, the same location
 * SplashActivity checks before opening this screen. Opening the screen reports a view (type 1),
 * and tapping the image reports a click (type 2), both through countAdvertising. Finishing, by
 * skip or by timeout, hands control back to SplashActivity's result handler.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.utils.JsonUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动广告页面
 */
public class StartupAdPageActivity extends Activity {

    ImageView ivAd;

    TextView mTasksView;

    LinearLayout lvSkip;

    private BannerAd bannerAD; // 广告页对象
    /**
     * Static, so a path computed by one instance stays set for later ones; it is null until cached
     * ad JSON has been seen.
     */
    private static  String ALBUM_PATH;

    /**
     * Seconds before the screen finishes by itself; the countdown text starts one higher.
     */
    private int displaySecond = 5;
    private int mTotalProgress;
    private int mCurrentProgress;
    /**
     * Gates the automatic finish; nothing in this class sets it to false, so it stays true as
     * initialised.
     */
    private boolean skip=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_startupadpage);

        String adJson = CacheUtil.getInstance().getString("Key_BannerAD");
        if(!TextUtils.isEmpty(adJson)){
            this.bannerAD = JsonUtil.fromJson(adJson, BannerAd.class);
            ALBUM_PATH = Environment.getExternalStorageDirectory() + "/SPAD/"+FileUtil.getImgName(bannerAD.imgpath);
        }
        initUI();
        initVariable();
        // A missing file leaves the image view empty. A file that cannot be decoded is deleted, so
        // SplashActivity will not offer it again.
        File file = ALBUM_PATH == null ? null : new File(ALBUM_PATH);
        if (file != null && file.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(ALBUM_PATH);
            if (bm != null) {
                ivAd.setImageBitmap(bm);
            } else {
                FileUtil.deleteFile(ALBUM_PATH);
            }
        }
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                map.put("adtitle", bannerAD.title);
                map.put("adid", bannerAD.id);
                map.put("type", 2);
                countAdvertising(map);


                // An ad with no url is still counted as clicked but opens nothing.
                if (TextUtils.isEmpty(bannerAD.url)) {
                    return;
                }
                WebViewHongBaoActivity.comeIn(StartupAdPageActivity.this,bannerAD.url);
            }
        });
        lvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Counts down on a background thread while the handler below closes the screen on the main
        // thread after displaySecond seconds.
        new Thread(new ProgressRunable()).start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(skip) {
                    finish();
                }
            }
        }, displaySecond * 1000);

        // The view is reported only when ad data was loaded from the cache.
        if (bannerAD != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", UserInfo.getUserInfo().uid);
            map.put("adtitle", bannerAD.title);
            map.put("adid", bannerAD.id);
            map.put("type", 1);
            countAdvertising(map);
        }
    }

    private void initUI() {
        this.ivAd = (ImageView) findViewById(R.id.ivAd);
        this.mTasksView = (TextView) findViewById(R.id.mTasksView);
        this.lvSkip = (LinearLayout) findViewById(R.id.lvSkip);
        // Alpha 50 out of 255 makes the skip button's background mostly transparent.
        lvSkip.getBackground().setAlpha(50);
    }

    private void initVariable() {
        // Example: displaySecond 5 shows "6" and sets a total of 6 ticks, so the text then reads
        // 5, 4, and so on once a second, reaching 0 about when the timer closes the screen.
        mTasksView.setText(displaySecond + 1 + "");
        mTotalProgress = displaySecond + 1;
        mCurrentProgress = 0;
    }

    /**
     * Fire-and-forget report; the response is ignored.
     */
    private void countAdvertising(Map map) {
        HttpUtils.countAdvertising(map, new BaseEntityOb<String>( ) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
            }
        });
    }


    class ProgressRunable implements Runnable {
        @Override
        public void run() {
            // Each pass advances one tick, posts the remaining count to the UI thread and sleeps a
            // second; the loop ends after mTotalProgress passes.
            while (mCurrentProgress < mTotalProgress) {
                try {
                    mCurrentProgress += 1;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTasksView.setText((mTotalProgress - mCurrentProgress) + "");
                        }
                    });
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
