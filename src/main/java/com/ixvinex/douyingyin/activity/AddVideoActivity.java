/*
 * Android screen that previews a chosen video, collects a description, an optional location and an
 * optional shop link, and uploads them as one multipart POST. onCreate reads the path passed by
 * start(), wires the views and fetches integral data in the background. dealSelectdVideo plays the
 * video and sets mVideoPath, which uploadData requires. The location picker's result fills city,
 * address, coordinates and adstype, and uploadData reads them when it builds the form map. Upload
 * progress drives a progress dialog, and the server's response message is shown as a toast.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.services.core.PoiItem;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.UriToPathUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.ADBean;
import com.ixvinex.douyingyin.model.Integral;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheActivity;
import com.ixvinex.douyingyin.utils.CommonUtil;
import com.zx.uploadlibrary.listener.ProgressListener;
import com.zx.uploadlibrary.listener.impl.UIProgressListener;
import com.zx.uploadlibrary.utils.OKHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import life.knowledge4.videotrimmer.utils.FileUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传视频
 */

public class AddVideoActivity extends BaseActivity implements View.OnClickListener {
    private VideoView mVideoView;
    private String mVideoPath;
    /**
     * Request codes that route results in onActivityResult; REQUEST_VIDEO_URI also receives the
     * trimmer's result.
     */
    public static final int REQUEST_VIDEO_TRIMMER = 0x01;
    public static final int REQUEST_VIDEO_URI = 0x02;
    public static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    public static final int REQUEST_CAMERA_PERMISSION = 102;
    public static final int REQUEST_RECORD_AUDIO_PERMISSION = 103;
    /**
     * Intent key under which startTrimActivity hands the trimmer a file path.
     */
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    private ImageView imgAdd;
    private TextView vEnter;
    private List<ADBean> mADList;
    /**
     * When non-null, its id is sent as "aid" in the upload form.
     */
    private ADBean mCurAd;
    private TextView tvLocation;
    private LinearLayout layoutAD;
    /**
     * Location fields filled from the picked POI and read by uploadData; adstype is "1" or "2"
     * here, and the upload sends "100" when no location is picked.
     */
    private String city;
    private String address;
    private String latitude;
    private String longitude;
    private String adstype;
    private CheckBox ck_friend;
    private EditText etDesc;
    /**
     * Holds the last integral data fetched successfully; a failed fetch leaves it as it was.
     */
    private Integral integral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheActivity.addActivity(this);
        // Coordinates start empty so the upload sends empty strings rather than null when no
        // location was picked.
        latitude = "";
        longitude = "";
        getHeadBar().setTitle("上传视频");
        setContentView(R.layout.activity_add_video);
        // Path supplied by start(); it can be absent when the activity is opened some other way.
        mMp4path = getIntent().getStringExtra(MP4_PATH);
        initView();
        getIntegralData();

        // Without a path, mVideoPath stays null and uploadData refuses to upload with a toast.
        if (!TextUtils.isEmpty(mMp4path)) {
            dealSelectdVideo(Uri.fromFile(new File(mMp4path)));
        }
    }

    private static final String MP4_PATH = "MP4_PATH";
    private String mMp4path;
    public static final int REQUEST_PoiSearch_Query = 104;

    /**
     * Entry point that passes the recorded or selected video path under MP4_PATH.
     */
    public static void start(Activity activity, String path) {
        Intent intent = new Intent(activity, AddVideoActivity.class);
        intent.putExtra(MP4_PATH, path);
        activity.startActivity(intent);
    }

    private void initView() {

        // The shop row, which holds the et_producturl field read by uploadData, is shown only to
        // users whose isshop flag is 1.
        if (UserInfo.getUserInfo().isshop==1){
            findViewById(R.id.ll_isshop).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_isshop).setVisibility(View.GONE);
        }

        tvLocation = (TextView) findViewById(R.id.tv_location);
        ck_friend = (CheckBox) findViewById(R.id.ck_friend);
        etDesc = (EditText) findViewById(R.id.et_desc);
        vEnter = (TextView) findViewById(R.id.vEnter);
        imgAdd = (ImageView) findViewById(R.id.img_add);
        layoutAD = (LinearLayout) findViewById(R.id.layout_ad);
        mVideoView = (VideoView) findViewById(R.id.video_loader);
        layoutAD.setOnClickListener(this);
        findViewById(R.id.layout_add).setOnClickListener(this);
        vEnter.setOnClickListener(this);
        // The location row opens the POI picker, whose result arrives under
        // REQUEST_PoiSearch_Query.
        findViewById(R.id.ll_get_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLocation();
            }
        });

    }

    private void getIntegralData(){
        HttpUtils.getIntegral(new BaseEntityOb<Integral>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, Integral data, String msg) {
                if (isSuccess && data!=null){
                    integral = data;
                }
            }
        });
    }

    private void getLocation() {
        jump2Activity(NearByActivity.class, REQUEST_PoiSearch_Query);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                // The preview opens mMp4path, the path passed at start, and not mVideoPath.
                PlayPreViewActivity.start(activity, mMp4path);
                break;
            case R.id.vEnter:
                // Returns early when CommonUtil.isFastDoubleClick(2000) reports true, so a quick
                // second tap does not start a second upload.
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                uploadData();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick or trim leaves the current video and
        // location unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_VIDEO_TRIMMER) {
                final Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(getApplicationContext(), selectedUri);
                    // The duration metadata is in milliseconds; for example, 45000 becomes 45
                    // seconds and is compared with RecordActivity.maxTime, also converted to
                    // seconds. Only a video longer than that limit goes to the trimmer, and one
                    // exactly at the limit plays directly. If the duration is empty, nothing
                    // happens.
                    String secondsStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (!TextUtils.isEmpty(secondsStr)) {
                        long temp = Long.parseLong(secondsStr) / 1000;
                        if (temp > RecordActivity.maxTime / 1000) {
                            startTrimActivity(selectedUri);
                        } else {
                            dealSelectdVideo(selectedUri);
                        }
                    }
                } else {
                    showToast(getString(R.string.toast_cannot_retrieve_selected_video));
                }
            } else if (requestCode == REQUEST_VIDEO_URI) {
                if (data != null) {
                    Uri videoUri = data.getData();
                    dealSelectdVideo(videoUri);
                }
            } else if (requestCode == REQUEST_PoiSearch_Query) {
                // The picker returns its POI under the "poiItem" extra.
                PoiItem mPoiItem = data.getParcelableExtra("poiItem");
                if (mPoiItem != null) {
                    tvLocation.setText(mPoiItem.getTitle());
                    city = mPoiItem.getCityName();
                    address = mPoiItem.getTitle();
                    latitude = String.valueOf(mPoiItem.getLatLonPoint().getLatitude());
                    longitude = String.valueOf(mPoiItem.getLatLonPoint().getLongitude());
                    // The first two characters of the POI type code choose adstype: "05" gives
                    // "1", any other prefix gives "2". The substring call needs a type code of at
                    // least two characters.
                    if(mPoiItem.getTypeCode().substring(0,2).equals("05")){
                        adstype = "1";
                    }else{
                        adstype = "2";
                    }
                }
            }
        }
    }

    /**
     * Resolves the Uri to a real file path, which is the file the upload sends, then swaps the add
     * placeholder for the video view and starts playback.
     */
    private void dealSelectdVideo(Uri videoUri) {
        if (videoUri != null) {
            mVideoPath = UriToPathUtil.getRealFilePath(this, videoUri);
            mVideoView.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.GONE);
            mVideoView.setVideoURI(videoUri);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    private void startTrimActivity(Uri uri) {
        Intent intent = new Intent(this, TrimmerActivity.class);
        // The trimmer receives a file path rather than the Uri, and its output comes back as
        // REQUEST_VIDEO_URI.
        String path = FileUtils.getPath(this, uri);
        intent.putExtra(EXTRA_VIDEO_PATH, path);
        startActivityForResult(intent, REQUEST_VIDEO_URI);
    }

    /**
     * Playback is paused, resumed and stopped in step with the activity lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null)
            mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }


    /**
     * Builds a one-element list, so the request carries only the selected video file.
     */
    private List<String> initUploadFile() {
        List<String> fileNames = new ArrayList<>();
        fileNames.add(mVideoPath);
        return fileNames;
    }

    private void uploadData() {
        // Checks run in order: a video must be chosen, then the description must be non-empty and
        // at most 30 characters. Each failure shows a toast and aborts.
        if (TextUtils.isEmpty(mVideoPath)) {
            showToast("请选择要上传的视频");
            return;
        }
        String title = etDesc.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast("请填写视频的描述");
            return;
        }
        // length() counts UTF-16 units, so 30 Chinese characters pass and 31 are rejected.
        if(title.length()>30){
            showToast("视频描述不能超过30个字");
            return;
        }

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" +bytesWrite);
                Log.i("TAG", "contentLength" +contentLength);
                Log.i("TAG", 100 * bytesWrite / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        // This listener is the one handed to the upload call. It updates the dialog text, disables
        // the submit button on start and hides the dialog on finish.
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" +bytesWrite);
                Log.i("TAG", "contentLength" +contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                //ui层回调
                int progress = (int) (100 * bytesWrite / contentLength);
                showProgress(progress + "%");
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                showProgressDialog("请稍候...");
                vEnter.setBackgroundResource(R.drawable.common_shape_corner15_gray);
                vEnter.setEnabled(false);
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(String.valueOf(UserInfo.getUserInfo().uid))) {
            map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        }
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (ck_friend != null) {
            // mactype is "1" when the checkbox is ticked and "0" otherwise.
            map.put("mactype", ck_friend.isChecked() ? "1" : "0");
        }
        if (mCurAd != null) {
            map.put("aid", String.valueOf(mCurAd.id));
        }
        /*当用户有地理位置信息时 传入真实地理坐标*/
        if(!TextUtils.isEmpty(city) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(adstype)){
            map.put("city", city == null ? "" : city);
            map.put("address", address == null ? "" : address);
            map.put("adstype",adstype== null? "": adstype);
            map.put("latitude",latitude);
            map.put("longitude",longitude);
            map.put("addetail",address== null? "": address);
        }else{
            /*当用户无地理位置信息时 使用用户资料中的城市*/
            map.put("city", UserInfo.getUserInfo().city == null ? "" : UserInfo.getUserInfo().city);
            map.put("address", UserInfo.getUserInfo().city == null ? "" : UserInfo.getUserInfo().city);
            map.put("adstype","100");
            map.put("latitude",latitude);
            map.put("longitude",longitude);
            map.put("addetail", UserInfo.getUserInfo().city == null ? "" : UserInfo.getUserInfo().city);
        }

        EditText producturl = findViewById(R.id.et_producturl);
        // The shop link is trimmed and sent only when it is non-blank.
        if (!TextUtils.isEmpty(producturl.getText().toString().trim())){
            map.put("mediaShopUrl",producturl.getText().toString().trim());
        }

        // The endpoint is built from ApiManager's base URL plus the editVideo path.
        String uploadServer = com.ralviria.common.utils.ApiManager.baseUrl() + "service/media/editVideo";
        // Posts the form map, the file list and the UI progress listener, with an okhttp Callback
        // for the outcome; the last argument is an empty string.
        OKHttpUtils.doPostRequest(uploadServer, (HashMap) map, initUploadFile(), uiProgressRequestListener, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.i("TAG","error------> "+e.getMessage());
                // Both outcomes post their toast through runOnUiThread, so the toast works even
                // when the callback arrives off the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // CacheActivity.finishActivity is called before the body is read, whatever the
                // server answered.
                CacheActivity.finishActivity();
                // The body is read once as a string and parsed as a BaseEntity.
                final String str = response.body().string();
                final BaseEntity entity = JsonUtil.fromJson(str, BaseEntity.class);
                // If the body cannot be parsed, no toast is shown.
                if (entity == null) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(entity.msg);
                    }
                });

            }
        }, "");
    }
}
