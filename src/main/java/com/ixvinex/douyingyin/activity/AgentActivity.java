/*
 * Runs a partner application screen: the user ticks the agreement and confirms reading it, which
 * reveals a form for real name, phone, SMS code and three ID card photos. The form is then
 * submitted as one multipart upload. Photos come from ImagePicker, whose crop callback saves each
 * bitmap into one of three fixed files and records its path in the matching idcard field that
 * uploadData checks. The code button signs and sends an SMS request, then starts a one-second
 * countdown through mShowProgress on the shared handler. getShopVer fetches the application state
 * on creation and again after each upload response, and reveals the matching section.
 */
package com.ixvinex.douyingyin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.MD5Util;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.AgentVerBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CommonUtil;
import com.ixvinex.douyingyin.utils.FileUtil;
import com.ixvinex.douyingyin.utils.PhoneUtil;
import com.ixvinex.douyingyin.utils.PhotoUtils;
import com.zx.uploadlibrary.listener.ProgressListener;
import com.zx.uploadlibrary.listener.impl.UIProgressListener;
import com.zx.uploadlibrary.utils.OKHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AgentActivity extends BaseActivity implements View.OnClickListener {
    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    private static final int CODE_RESULT_REQUEST991 = 0xa1;
    private static final int CODE_RESULT_REQUEST992 = 0xa2;
    private static final int CODE_RESULT_REQUEST993 = 0xa3;

    private Uri cropImgUri;
    private Uri cropImageUri991;
    private Uri cropImageUri992;
    private Uri cropImageUri993;

    /**
     * Fixed target files in the app's internal files directory, one per ID photo; picking again
     * overwrites the same file, so only the latest crop is kept.
     */
    private File fileCropUri991;
    private File fileCropUri992;
    private File fileCropUri993;

    private LinearLayout ll_shop_ver0, ll_shop_ver1, ll_shop_ver2, ll_shop_ver3, ll_xieyi;
    private LinearLayout ll_read;//看了协议之后协议消失
    private TextView tv_code;//验证码
    private TextView vRead;//阅读文档
    private CheckBox cb_approve;

    private ImageView iv_idcardface;
    private ImageView iv_idcardback;
    private ImageView iv_idcardhandle;
    /**
     * Stay null until a crop has been saved to the matching file; uploadData refuses to submit
     * while any of the three is empty.
     */
    private String idcardface;
    private String idcardback;
    private String idcardhandle;

    private EditText et_rename;
    private EditText et_iphone;
    private EditText et_code;

    private TextView vEnter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The files must exist before any click, because onClick passes these exact objects to
        // startChooser and onCropImage tells them apart by reference.
        fileCropUri991 = new File(getFilesDir(), "idcardface.jpg");
        fileCropUri992 = new File(getFilesDir(), "idcardback.jpg");
        fileCropUri993 = new File(getFilesDir(), "idcardhandle.jpg");
        getHeadBar().setTitle("申请成为合伙人");
        setContentView(R.layout.activity_agent);
        initView();
        getShopVer();
    }

    private ImagePicker imagePicker;

    private void initView() {
        ScrollView sv_root = findViewById(R.id.sv_root);
        // With FOCUS_BEFORE_DESCENDANTS and the touch listener below, a tap anywhere in the scroll
        // view pulls focus off the EditTexts; returning false from onTouch still lets the touch
        // scroll.
        sv_root.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);//子view不要抢夺焦点
        sv_root.setFocusable(true);
        sv_root.setFocusableInTouchMode(true);
        //一开始加载数据就做此监听
        sv_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        //全局初始化
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);
        ll_read = findViewById(R.id.ll_read);
        vRead = findViewById(R.id.vRead);
        cb_approve = findViewById(R.id.cb_approve);
        ll_xieyi = findViewById(R.id.ll_xieyi);
        ll_shop_ver0 = findViewById(R.id.ll_shop_ver0);
        ll_shop_ver1 = findViewById(R.id.ll_shop_ver1);
        ll_shop_ver2 = findViewById(R.id.ll_shop_ver2);
        ll_shop_ver3 = findViewById(R.id.ll_shop_ver3);

        iv_idcardface = findViewById(R.id.iv_upload_product);
        iv_idcardback = findViewById(R.id.iv_idcardback);
        iv_idcardhandle = findViewById(R.id.iv_idcardhandle);

        et_rename = findViewById(R.id.et_shopurl);
        et_iphone = findViewById(R.id.et_iphone);
        et_code = findViewById(R.id.et_code);
        tv_code = findViewById(R.id.tv_code);
        vEnter = findViewById(R.id.vEnter);

        tv_code.setOnClickListener(this);
        iv_idcardface.setOnClickListener(this);
        iv_idcardback.setOnClickListener(this);
        iv_idcardhandle.setOnClickListener(this);
        vEnter.setOnClickListener(this);
        vRead.setOnClickListener(this);
        // The read-confirmation button is usable only while the agreement box is ticked.
        cb_approve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vRead.setEnabled(isChecked);
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.comeIn(activity, "https://api.example/service/protocal?type=2");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_idcardback:
                startChooser(fileCropUri992);
                break;
            case R.id.iv_idcardhandle:
                startChooser(fileCropUri993);
                break;
            case R.id.iv_upload_product:
                startChooser(fileCropUri991);
                break;
            case R.id.tv_code:
                // The trimmed phone must pass PhoneUtil.isPhone before any request is sent or the
                // countdown starts.
                if (!PhoneUtil.isPhone(et_iphone.getText().toString().trim())) {
                    showToast("请填写正确的手机号");
                    return;
                }
                sendCode(et_iphone.getText().toString().trim());
                // The label shows 60 at once, and mShowProgress is posted with no delay, so it
                // drops to 59 immediately and then ticks down once per second.
                mCountdown = 60;
                tv_code.setText("重新获取验证码(" + mCountdown + ")");
                tv_code.setTextColor(
                        getResources().getColor(R.color.common_colorTextHint));
                // The button stays unclickable until mShowProgress reaches its else branch, which
                // blocks repeat requests during the countdown.
                tv_code.setClickable(false);
                //无线循环，直到计数器为0
                handler.post(mShowProgress);
                break;
            case R.id.vEnter:
                // The click is ignored when CommonUtil.isFastDoubleClick(2000) returns true, so a
                // quick double tap does not start two uploads.
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                uploadData();
                break;

            case R.id.vRead://阅读完毕
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                // vRead is disabled while the box is unticked, but the check is repeated here
                // before the form is revealed.
                if (cb_approve.isChecked()) {
                    toRead();
                } else {
                    showToast("请勾选协议");
                }
                break;
        }
    }

    /**
     * Sends uid, phone and state 3 together with a sign value, and toasts the number only when the
     * server reports success.
     */
    private void sendCode(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("phone", phone);
        map.put("state", "3");
        // The signed string lists phone, state and uid in alphabetical key order and appends
        // paySecret last; e.g. phone 13800000000 and uid 42 give
        // "phone=13800000000&state=3&uid=42&paySecret=…" before MD5 hashing. The secret goes only
        // into the hash, never into the map.
        StringBuilder builder = new StringBuilder();
        builder.append("phone=");
        builder.append(phone);
        builder.append("&");
        builder.append("state=");
        builder.append(3);
        builder.append("&");
        builder.append("uid=");
        builder.append(UserInfo.getUserInfo().uid);
        builder.append("&");
        builder.append("paySecret=");
        builder.append("PAY_SECRET_PLACEHOLDER");
        String sign = MD5Util.encrypt2MD5String(builder.toString());
        showLog("sign   " + sign);
        map.put("sign", sign);
        KsyHttp.sendCode(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    showToast("验证码已经发送至您的手机" + phone);
                }
            }
        });
    }

    private void showImages(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so ImagePicker can continue its chooser flow once camera or storage permission
        // is answered.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //选择身份证照片
    private void startChooser(final File file) {
        // The file argument picks which ID slot the crop fills; onPickImage and onPermissionDenied
        // are left empty, so only a finished crop changes state.
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
            }

            @Override
            public void onCropImage(Uri imageUri) {
                // A null bitmap leaves the file, path and thumbnail unchanged, so the slot still
                // counts as unfilled.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, activity);
                if (bitmap != null) {
                    // The bitmap is written to disk before the path is recorded, so a recorded
                    // path always points at a saved image.
                    FileUtil.saveBitmap(bitmap, file);
                    if (file == fileCropUri991) {
                        idcardface = file.getPath();
                        showImages(iv_idcardface, bitmap);
                    } else if (file == fileCropUri992) {
                        idcardback = file.getPath();
                        showImages(iv_idcardback, bitmap);
                    } else if (file == fileCropUri993) {
                        idcardhandle = file.getPath();
                        showImages(iv_idcardhandle, bitmap);
                    }
                }

            }
            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Crops are fixed rectangles requested at 960 by 540, without multi-touch or
                // guidelines.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540);
            }

            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            }
        });
    }


    //验证码计时时间
    private int mCountdown;

    //直到计数器为0则停止计时
    @SuppressLint("ResourceAsColor")
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            // Post-decrement checks the old value: at 1 the label shows 0 and one more tick is
            // scheduled; at 0 the test fails, the counter goes to -1, and the button resets, red
            // and clickable again.
            if (mCountdown-- > 0) {
                // The text update goes through runOnUiThread; the reschedule below repeats the
                // check every 1000 ms until the counter runs out.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_code.setText("重新获取验证码(" + mCountdown + ")");
                    }
                });
                handler.postDelayed(mShowProgress, 1000);
            } else {
                tv_code.setBackground(null);
                tv_code.setText("获取验证码");
                tv_code.setTextColor(getResources().getColor(R.color.common_colorRed));
                tv_code.setClickable(true);
            }
        }
    };

    /**
     * Shows the application form and submit button and hides the agreement sections; this only
     * follows a ticked agreement box.
     */
    private void toRead() {
        ll_shop_ver0.setVisibility(View.VISIBLE);

        vEnter.setVisibility(View.VISIBLE);
        ll_xieyi.setVisibility(View.GONE);

        ll_read.setVisibility(View.GONE);
    }

    private void uploadData() {
        // Checks run in form order: name, phone, code, then front, back and handheld photos. The
        // first missing item is toasted and stops the submit.
        if (TextUtils.isEmpty(et_rename.getText().toString().trim())) {
            showToast("请输入您的真实姓名");
            return;
        }
        if (TextUtils.isEmpty(et_iphone.getText().toString().trim())) {
            showToast("请输入您的手机号");
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            showToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(idcardface)) {
            showToast("请选择身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(idcardback)) {
            showToast("请选择身份证背面照片");
            return;
        }
        if (TextUtils.isEmpty(idcardhandle)) {
            showToast("请选择手持身份证照片");
            return;
        }

        // Text fields go as form values; the three photos go separately through initUploadFile.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        map.put("realname", et_rename.getText().toString().trim());
        map.put("phone", et_iphone.getText().toString().trim());
        map.put("code", et_code.getText().toString().trim());
        map.put("type", "1");
        String url = com.ralviria.common.utils.ApiManager.baseUrl() + "service/applyrecord/verty";

        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                // Multiplying by 100 before dividing keeps the long division from truncating: 512
                // of 2048 bytes gives 51200 / 2048 = 25.
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        // This listener, not the one above, is the one passed to doPostRequest; its UI callbacks
        // open the wait dialog on start, show the percentage while sending and close the dialog on
        // finish.
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                //ui层回调
                int progress = (int) ((100 * bytesWrite) / contentLength);
                showProgress(progress + "%");
            }

            //上传开始
            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                showProgressDialog("请稍候...");
            }

            //上传完成后会执行的函数
            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };
        // OkHttp calls these callbacks on a background thread, so every view or toast change
        // inside them is wrapped in runOnUiThread.
        OKHttpUtils.doPostRequest(url, map, initUploadFile(), uiProgressRequestListener, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG", "error------> " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, and parsed into BaseEntity before
                // switching threads to show its message.
                String result = response.body().string();
                final BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Every form section is hidden whatever the server answered; getShopVer
                        // then reveals whichever section the new state selects.
                        ll_shop_ver0.setVisibility(View.GONE);
                        vEnter.setVisibility(View.GONE);
                        ll_xieyi.setVisibility(View.GONE);
                        ll_read.setVisibility(View.GONE);
                        getShopVer();
                        showToast(entity.msg);
                    }
                });

            }
        }, "");


    }

    /**
     * Order is front, back, handheld; uploadData has already checked that none of the three paths
     * is empty.
     */
    private List<String> initUploadFile() {
        List<String> list = new ArrayList<>();
        list.add(idcardface);
        list.add(idcardback);
        list.add(idcardhandle);
        return list;
    }

    /**
     * Only states 1 and 3 change the layout: 1 reveals the agreement section and 3 reveals
     * ll_shop_ver3. States 0 and 2, a failed call or null data leave the views as they are.
     */
    private void getShopVer() {
        HttpUtils.getAgentVer(UserInfo.getUserInfo().uid, new BaseEntityOb<AgentVerBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, AgentVerBean data, String msg) {
                if (isSuccess) {
                    if (data != null) {
                        switch (data.state) {
                            case 0:
                                break;
                            case 1:
                                ll_read.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                break;
                            case 3:
                                ll_shop_ver3.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }
        });
    }


}
