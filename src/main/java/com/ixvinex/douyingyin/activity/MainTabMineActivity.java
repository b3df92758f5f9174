/*
 * Profile screen for the logged-in user. onCreate looks up the views in initView, then
 * loadUserInfoData fetches the user record into the shared UserInfo object and feeds initData
 * (header texts, avatar, cover and app-bar background) and initDataViewPager (two video-list tabs,
 * built once and relabelled on each reload). The app-bar background is downloaded on a worker
 * thread and posted to mHandle, which scales it to the bar's size on the main thread. A tap on the
 * cover starts the image picker. The cropped file path is kept in backUrl and uploaded by update()
 * from onActivityResult, and a successful upload reloads the profile.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.CircleImageView;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.ShadowApiManager;
import com.ixvinex.douyingyin.fragment.LikeVideoFragment;
import com.ixvinex.douyingyin.fragment.MineVideoFragment;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.PhotoUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MainTabMineActivity extends BaseActivity {

    /**
     * Both stay null until the first initDataViewPager call, which uses that null pair as its
     * one-time setup test; onResume refreshes mineVideoFragment only once it exists.
     */
    private MineVideoFragment mineVideoFragment;
    private LikeVideoFragment likeVideoFragment;
    private List<Fragment> fragments;
    /**
     * Set at the end of onCreate; mineClick reloads only after that, so a call that arrives before
     * the views are looked up does nothing.
     */
    private boolean isInit;
    AppBarLayout main_appbar;
    TextView tvTitle;
    private XTabLayout tabLayout;
    private com.ralviria.common.view.ViewPager viewPager;
    private TextView tvNickName,tvId,tvCity,tvBir,tvSign;
    private CircleImageView ivHead;
    private ImageView ivSex,iv_lingxianjin;
    private ImageView ivCover;
    private ImagePicker imagePicker;
    /**
     * Local path of the last cropped cover image, or empty when no upload is pending; onCropImage
     * sets it and update() reads and clears it.
     */
    private String backUrl = "";

    /**
     * Created during activity construction on the main thread, so handleMessage may touch
     * main_appbar; getDrawable posts what 0 with the downloaded Drawable, or null when the
     * download failed.
     */
    protected Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==0){
                Drawable drawable=(Drawable) msg.obj;
                if(drawable!=null){
                    // Scales to the bar's current pixel size; when zoomDrawable returns null the
                    // previous background stays.
                    drawable = zoomDrawable(drawable, main_appbar.getWidth(), main_appbar.getHeight());
                    if(drawable!=null){
                        main_appbar.setBackground(drawable);
                    }
                }
            }
        }
    };

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_mine);
        initView();
        loadUserInfoData();
        isInit = true;
    }

    private void setTitleToCollapsingToolbarLayout(){
        main_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
              // verticalOffset is 0 when expanded and grows negative as the bar collapses, so the
              // title fades in: an offset of -150 on a 600px bar gives alpha 0.25.
              tvTitle.setAlpha((float)-verticalOffset/main_appbar.getHeight());
            }
        });


    }


    /**
     * Network reads are not allowed on the main thread, so the download runs on a new thread and
     * hands its result to mHandle, with null after an IOException.
     */
    public void getDrawable(final String urlpath){
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Drawable drawable = null;
                try {
                    URL url = new URL(urlpath);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    drawable = Drawable.createFromStream(conn.getInputStream(), "background.jpg");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(mHandle, 0, drawable);
                mHandle.sendMessage(msg);
            }
        });
        thread.start();
    }



    /**
     * Renders the drawable to a bitmap at its intrinsic size, then applies a scale matrix to reach
     * w by h. For example, a 1080x720 image into a 1080x600 bar gives sx 1.0 and sy about 0.833,
     * so the aspect ratio is not kept. It returns null if createBitmap throws, such as when w or h
     * is 0 because the bar has not been laid out.
     */
    public Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        //drawable转化为Bitmap
        Bitmap oldbmp = drawableToBitmap(drawable);
        //创建操作图片是用的矩阵对象
        Matrix matrix = new Matrix();
        //计算宽高缩放率
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        //缩放图片动作
        matrix.postScale(sx, sy);
        Bitmap newbmp;
        try{
            newbmp = Bitmap.createBitmap(oldbmp ,0, 0, width, height, matrix, true);
        }catch (Exception e){
            return null;
        }
        // The new Resources carries the current display metrics, so the BitmapDrawable takes the
        // screen density for its size.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        Resources resources = new Resources(activity.getAssets(), mDisplayMetrics,null);
        return new BitmapDrawable(resources, newbmp);
    }

    /**
     * Non-opaque drawables keep an alpha channel with ARGB_8888, while opaque ones use the smaller
     * RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {//Drawable转换成Bitmap
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;    // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);             // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);          // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * Does nothing when not logged in. Otherwise initData and initDataViewPager run after every
     * response, success or failure. After a failure they show whatever UserInfo already held.
     */
    public void loadUserInfoData(){
        if(UserInfo.getUserInfo().isLogin()){
            HttpUtils.getUserInfo(UserInfo.getUserInfo().uid, new BaseEntityOb<UserInfo>(activity) {
                @Override
                public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                    if(isSuccess){
                        UserInfo.getUserInfo().setInfo(data);
                    }
                    initData();
                    initDataViewPager();
                }
            });
        }
    }
    /**
     * Four-digit year from the device clock, used by initData to work out the age.
     */
    public static String getCurrentYear() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        Date date = new Date();
        return sdf.format(date);
    }

    private void initDataViewPager(){
        // Only the first call builds the tabs, fragments and adapter. Later calls only relabel the
        // two tabs with fresh counts.
        if(mineVideoFragment == null && likeVideoFragment ==null){
            tabLayout.addTab(tabLayout.newTab().setText("作品 "+ AndroidUtil.formatNum(UserInfo.getUserInfo().mediaCount)));
            tabLayout.addTab(tabLayout.newTab().setText("喜欢 "+AndroidUtil.formatNum(UserInfo.getUserInfo().enjoyMediaCount)));
            fragments = new ArrayList<>();
            mineVideoFragment = MineVideoFragment.newInstance(""+UserInfo.getUserInfo().uid);
            fragments.add(mineVideoFragment);
            likeVideoFragment = LikeVideoFragment.newInstance(""+UserInfo.getUserInfo().uid);
            fragments.add(likeVideoFragment);
            // A limit equal to the page count keeps both pages alive off screen, so switching tabs
            // does not recreate either list.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(pageListener);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Tabs 0 and 1 are the two added in the first-call branch above.
        tabLayout.getTabAt(0).setText("作品 "+ AndroidUtil.formatNum(UserInfo.getUserInfo().mediaCount));
        tabLayout.getTabAt(1).setText("喜欢 "+AndroidUtil.formatNum(UserInfo.getUserInfo().enjoyMediaCount));

    }

    private void initData() {
        tvTitle.setText(UserInfo.getUserInfo().nickname);

        getDrawable(UserInfo.getUserInfo().imgPath);

        setTitleToCollapsingToolbarLayout();

        int mWidth = 0;
        int mHeidht = 0;
        mWidth = DensityUtils.getScreenWidth(activity);
        // The cover height keeps the 750:248 ratio that cropConfig also requests: a 1080px-wide
        // screen gives 1080*248/750 = 357 after integer division.
        mHeidht = mWidth * 248 / 750;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeidht);
        ivCover.setLayoutParams(params);
        // An empty background URL falls back to the bundled default, and a failed load shows that
        // default as well.
        if(!TextUtils.isEmpty(UserInfo.getUserInfo().backgroundImgUrl)){
            ImageLoader.getInstance().loadHead(activity , UserInfo.getUserInfo().backgroundImgUrl,ivCover
                    , new RequestOptions().placeholder(R.drawable.icon_bg_default)
                    .error(R.drawable.icon_bg_default)
                    .centerCrop());
        }else{
            ImageLoader.getInstance().load(activity, R.drawable.icon_bg_default, ivCover);
        }
        if(!TextUtils.isEmpty(UserInfo.getUserInfo().imgPath)){
            ImageLoader.getInstance().loadHead(activity, UserInfo.getUserInfo().imgPath, ivHead);
        }else{
            ImageLoader.getInstance().load(activity, R.drawable.icon_head_default, ivHead);
        }

        tvNickName.setText(UserInfo.getUserInfo().nickname);
        tvId.setText("随拍号:"+UserInfo.getUserInfo().uid);
        // Only sex 1 shows the male icon; any other value shows the female icon.
        if(UserInfo.getUserInfo().sex == 1){
            ivSex.setImageResource(R.drawable.icon_head_man);
        }else{
            ivSex.setImageResource(R.drawable.icon_head_woman);
        }

        tvCity.setText(UserInfo.getUserInfo().city);
        // The age is a difference of calendar years, taken from the first four characters of
        // birthday. A birthday that begins with a year 30 before the current one shows 30, whether
        // or not the birthday has passed this year.
        if(isNotEmpty(UserInfo.getUserInfo().birthday)){
            String year = UserInfo.getUserInfo().birthday.substring(0,4);
            int date = Integer.parseInt(getCurrentYear());
            int age =  date -(Integer.parseInt(year));
            tvBir.setText(age+"岁");
        }
        else{
            tvBir.setText("");
        }

        if(isNotEmpty(UserInfo.getUserInfo().signature)){
            tvSign.setText("个性签名："+UserInfo.getUserInfo().signature);
        }else{
            tvSign.setText("这家伙很懒，还没有签名");
        }


    }

    /**
     * Must run before loadUserInfoData, because initData writes into the views found here. The
     * shop entry appears only when isshop is 1 at creation time, and it is not checked again after
     * reloads.
     */
    private void initView() {
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);
        main_appbar = findViewById(R.id.main_appbar);
        tvTitle = findViewById(R.id.tv_title);
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        viewPager = (com.ralviria.common.view.ViewPager) findViewById(R.id.viewPager);
        iv_lingxianjin = (ImageView) findViewById(R.id.iv_lingxianjin);

        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On return from the edit screen, onResume reloads the profile.
                jump2Activity(EditInfoActivity.class,996);
            }
        });

        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivHead = (CircleImageView) findViewById(R.id.ivHead);
        ivHead.setBorderWidth(10);
        findViewById(R.id.iv_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(UserInfo.getUserInfo().isshop == 1){
            findViewById(R.id.ll_shop).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_shop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewHongBaoActivity.comeIn(activity,UserInfo.getUserInfo().shopUrl);
                }
            });
        }



        // The picker starts only from the confirm dialog's enter callback, so dismissing the
        // dialog changes nothing.
        ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeDialog noticeDialog = new NoticeDialog(activity);
                noticeDialog.setMsg("确认更换背景吗？");
                noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog) {
                        dialog.dismiss();
                        startChooser();
                    }
                });
                noticeDialog.show();
            }
        });
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvId = (TextView) findViewById(R.id.tvId);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvBir = (TextView) findViewById(R.id.tvBir);
        tvSign = (TextView) findViewById(R.id.tvSign);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // update() runs after every activity result, not only crops. It uploads only while backUrl
        // names a readable file, and backUrl is cleared once that upload starts.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        update();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can carry on with its chooser after a permission prompt it
        // raised.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void startChooser() {
        // Pick image from gallery or capture from camera
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            // Pick image
            @Override
            public void onPickImage(Uri imageUri) {
            }

            // Crop image
            @Override
            public void onCropImage(Uri imageUri) {
                // imagePicker.onActivityResult calls this before update() runs in
                // onActivityResult, so the upload starts in that same call. backUrl is set only
                // when the crop decodes to a bitmap, so an unreadable crop leaves nothing pending.
                Bitmap bitmapHead = PhotoUtils.getBitmapFromUri(imageUri,activity);
                if(bitmapHead!=null){
                    backUrl = imageUri.getPath();
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // The crop is a rectangle with the cover's 750:248 ratio, and 960x540 is passed to
                // the cropper as the requested size.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540)
                        .setAspectRatio(750,248);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions,
                                           int[] grantResults) {

            }
        });
    }
    /**
     * Sends a multipart form with the image file as "file" plus the uid to the background
     * endpoint. Nothing is sent unless backUrl names an existing readable file.
     */
    private void update() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        Observable<BaseEntity<UserInfo>> updateFile = null;
        if(isNotEmpty(backUrl)){
            File file = new File(backUrl);
            if (file.isFile()&&file.canRead()) {
                MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData("file", file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file));
                MultipartBody.Part uidBodyPart = MultipartBody.Part.createFormData("uid",String.valueOf(UserInfo.getUserInfo().uid));
                MultipartBody.Builder requestFileBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                requestFileBody.addPart(imageBodyPart);
                requestFileBody.addPart(uidBodyPart);
                MultipartBody requestBody = requestFileBody.build();
                LogTool.e("updateFile   updateFile");
                updateFile = ShadowApiManager.getApiServer(HttpUtils.ShadowApiServer.class).updateHeadImage("service/user/background", requestBody);
                // Clearing the path here means later activity results, such as returning from the
                // edit screen, do not send the same file again.
                backUrl = "";
            }
        }
        if(updateFile != null){
            showDialog();
            // Responses are collected here and judged together in onComplete; onError instead
            // hides the dialog and shows the failure toast.
            List<BaseEntity<UserInfo>> result = new ArrayList<>();
            updateFile
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseEntity<UserInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            activity.addDisposable(d);
                        }
                        @Override
                        public void onNext(BaseEntity<UserInfo> value) {
                            if (value != null){
                                result.add(value);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideDialog();
                            showToast("修改背景失败");
                        }

                        @Override
                        public void onComplete() {
                            // Success needs code 10000 and a non-null obj in every collected
                            // response, and each success reloads the profile so the new background
                            // shows. With no responses collected the loop is skipped and success
                            // is reported.
                            boolean isAllSuccess = true;
                            for (BaseEntity<UserInfo> value : result) {
                                LogTool.e("onNext   "+value);
                                boolean isSuccess = false;
                                if (value.code == 10000 && value.obj != null) {
                                    isSuccess = true;
                                    loadUserInfoData();
                                }
                                isAllSuccess &= isSuccess;
                            }
                            hideDialog();
                            if(isAllSuccess){
                                showToast("修改成功");
                            }else{
                                showToast("修改失败");
                            }
                        }
                    });
        }


    }

    /**
     * Reload hook for callers outside the activity; it is ignored until onCreate has finished.
     */
    public void mineClick() {
        if(isInit){
            loadUserInfoData();
        }
    }

    public void videoUpload() {
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfoData();
        if(mineVideoFragment != null){
            mineVideoFragment.refreshData();
        }

    }

    /**
     * Serves the fragments list built in initDataViewPager, and it is attached only after that
     * list exists.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageSelected(int position) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    };
}
