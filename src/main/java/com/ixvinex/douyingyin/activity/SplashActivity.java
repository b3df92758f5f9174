/*
 * Runs the launch screen: it starts a config request, makes sure write permission for external
 * storage is granted, then reads install-referral data and moves on either to the cached startup
 * ad or straight to MainActivity. Permission is checked first because the ad image is read from
 * external storage. A refusal shows a dialog under request code 777, which onResult4Permission
 * answers by running the check again. The ad screen is opened under request code 996, and its
 * return is what leads on to MainActivity. Delayed work still pending on the handler is cleared
 * when the activity is destroyed.
 */
package com.ixvinex.douyingyin.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.PermissionUtils;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BannerAd;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.ShareParam;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.utils.FileUtil;
import com.ixvinex.douyingyin.utils.GradeConfigUtils;
import com.ixvinex.douyingyin.utils.UmenPushManager;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动加载界面
 */
public class SplashActivity extends BaseActivity {
    /**
     * Reference time for the minimum splash display; gotoMain measures elapsed time from it.
     */
    private long startTime;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Minimum splash time in milliseconds, compared against the time elapsed since startTime.
     */
    private long showTime = 0L;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    /**
     * Set when the launch came from a push notification, so toMain forwards the notification data
     * to MainActivity.
     */
    private boolean noticeOPen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        /**
         * 判断当前点击启动的是否是从通知进入的
         */
        noticeOPen =intent.getBooleanExtra(UmenPushManager.FORM_NOTICE_OPEN,false);
        // The config request runs asynchronously and is not waited on. The navigation started by
        // check does not depend on its result, which is stored only on success with non-null data.
        loadConfig();
        check();
    }

    /**
     * Navigation starts before the referral lookup, so moving to the next screen does not wait for
     * it. The callback only records the referring app id and user id in ShareParam and caches the
     * app id. Empty or unparsable data leaves those values unchanged.
     */
    private void shareInstall() {
        gotoMain();

        ShareInstall.getInstance().getInfo(getIntent(), new AppGetInfoListener() {
            @Override
            public void onGetInfoFinish(String data) {
                if (!TextUtils.isEmpty(data)){
                    try{
                        JSONObject object =new JSONObject(data);
                        ShareParam.appid =object.optString("appid");
                        /**
                         * 记录邀请用户id
                         */
                        ShareParam.shareUid = object.optString("uid");
                        CacheUtil.getInstance().put("appid",ShareParam.appid);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Requires WRITE_EXTERNAL_STORAGE before continuing. When it is already granted the flow goes
     * on directly; otherwise the runtime request's answer chooses between continuing and the
     * explanatory dialog.
     */
    private void check() {
        if (!PermissionUtils.isPermissionPass(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            PermissionUtils.requestPermission(activity, new PermissionUtils.PermissionListener() {
                @Override
                public void onPermission(boolean pass, PermissionUtils.PermissionState... state) {
                    if (pass) {
                        shareInstall();
                    } else {
                        showPermissionDialog(777, "需要读取外部存储权限");
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shareInstall();
        }
    }

    @Override
    protected void onResult4Permission(int req) {
        super.onResult4Permission(req);
        // 777 is the request code passed to showPermissionDialog in check, so returning from that
        // dialog asks for the permission again.
        if (req == 777) {
            check();
        }
    }

    /**
     * Delays only by the part of showTime not yet spent. For example, with showTime 2000 and 500
     * ms elapsed, loadBanners is posted after 1500 ms; with 2500 ms elapsed it runs at once.
     */
    private void gotoMain() {
        long currentTime = System.currentTimeMillis();
        long duringTime = currentTime - startTime;
        if (duringTime >= showTime) {
            loadBanners();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadBanners();
                }
            }, showTime - duringTime);
        }
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Only for notification launches: the mid extra defaults to 0 when absent, and the whole
        // launching intent is passed on as the notification data.
        if (noticeOPen){
            intent.putExtra(UmenPushManager.FORM_NOTICE_OPEN,true);
            intent.putExtra("mid",getIntent().getLongExtra("mid",0));
            intent.putExtra(UmenPushManager.FORM_NOTICE_OPEN_DATA,getIntent());
        }
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void toAdPage() {
        //判断一下，当前有没有广告数据要显示
        String adJson = CacheUtil.getInstance().getString("Key_BannerAD");
        // The ad screen is shown only when cached ad JSON exists and its image file is present and
        // decodes to a bitmap. A file that fails to decode is deleted, so the next launch skips
        // it.
        if (!TextUtils.isEmpty(adJson)) {
            BannerAd ad = JsonUtil.fromJson(adJson, BannerAd.class);
            String AD_PATH = Environment.getExternalStorageDirectory() + "/SPAD/" + FileUtil.getImgName(ad.imgpath);
            File file = new File(AD_PATH);
            Bitmap bm = BitmapFactory.decodeFile(AD_PATH);
            if (file.exists() && bm != null) {
                jump2Activity(StartupAdPageActivity.class, 996);
            } else {
                FileUtil.deleteFile(AD_PATH);
                toMain();
            }
        } else {
            toMain();
        }
    }


    private void loadConfig() {
        HttpUtils.getConfigNew(new BaseEntityOb<GradeConfigBean>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, GradeConfigBean data, String msg) {
                if (success && data != null) {
                    GradeConfigUtils.setInfo(data);
                }
            }
        });        
    }


    private void loadBanners() {
        toAdPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 996 is the request code used for StartupAdPageActivity, so however the ad screen
        // finishes, the flow continues to MainActivity.
        if (requestCode == 996) {
            toMain();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops a delayed loadBanners posted by gotoMain, so it cannot navigate after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


}
