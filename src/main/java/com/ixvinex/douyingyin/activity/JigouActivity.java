/*
 * Drives the application form for becoming an organization. On create, getShopVer asks the server
 * for an existing application: if there is one, it switches the endpoint to an update and
 * pre-fills the form; if not, it uses the create endpoint. The three image slots open the
 * ImagePicker cropper. Each cropped image is saved into its own cache file, and its path is
 * recorded for validation and upload. Ticking the agreement enables vRead, which reveals the form.
 * vEnter validates the fields and sends a multipart POST, then swaps to the status panel. The
 * cache files are deleted on destroy.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.ToastManager;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.OrganBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CommonUtil;
import com.ixvinex.douyingyin.utils.FileUtil;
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
import okhttp3.Response;

public class JigouActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The picker only receives camera, gallery and permission results because onActivityResult and
     * onRequestPermissionsResult forward them to it.
     */
    private ImagePicker imagePicker;
    private LinearLayout ll_shop_ver0, ll_shop_ver1, ll_shop_ver2, ll_shop_ver3,ll_xieyi,ll_read;
    private ImageView iv_identityFaceImg,iv_identityBackImg,iv_busLicenseImg;//身份证正面,背面,营业执照
    private EditText et_organName,et_realname,et_identityCard;//机构名称，负责人姓名，负责人身份证号
    private TextView vEnter,vRead;
    private CheckBox cb_approve;
    private int mCountdown;
    private Uri cropImageUri991, cropImageUri992,cropImageUri993,cropImgUri;
    private static final int CODE_RESULT_REQUEST991 = 161;
    private static final int CODE_RESULT_REQUEST992 = 162;
    private static final int CODE_RESULT_REQUEST993 = 163;

    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;
    /**
     * Set only after a crop is saved for that slot; an empty value means no local image, which
     * drives both validation and the upload list.
     */
    private String identityFaceImg,identityBackImg,busLicenseImg;
    /**
     * Fixed cache files, one per slot; onCropImage tells the slots apart by comparing these exact
     * File references.
     */
    private File fileCropUri991;
    private File fileCropUri992;
    private File fileCropUri993;
    /**
     * Relative endpoint chosen by getShopVer, either "service/organ" or "service/organ/update";
     * uploadData prefixes it with ApiManager.baseUrl().
     */
    private String url;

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
        // Picking again for a slot overwrites the same file, so each slot holds at most one image.
        fileCropUri991 = new File(getCacheDir(), "identityFaceImg.jpg");
        fileCropUri992 = new File(getCacheDir(), "identityBackImg.jpg");
        fileCropUri993 = new File(getCacheDir(), "busLicenseImg.jpg");
        getHeadBar().setTitle("申请成为机构");
        setContentView(R.layout.activity_jigou);
        initView();
        // The call is asynchronous; url stays unset until its callback runs.
        getShopVer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cropped ID and license images from the cache once the screen is gone.
        fileCropUri991.delete();
        fileCropUri992.delete();
        fileCropUri993.delete();
    }
    private void initView() {
        ScrollView sv_root=findViewById(R.id.sv_root);
        // The ScrollView takes focus ahead of its children and grabs it on touch, so tapping
        // outside a field moves focus off the EditTexts. Returning false leaves scrolling to run
        // as normal.
        sv_root.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        sv_root.setFocusable(true);
        sv_root.setFocusableInTouchMode(true);
        sv_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        // With cropping on, results arrive through onCropImage, which is the only callback that
        // stores an image.
        imagePicker.setCropImage(true);
        ll_read=findViewById(R.id.ll_read);
        vRead=findViewById(R.id.vRead);
        cb_approve=findViewById(R.id.cb_approve);
        ll_xieyi=findViewById(R.id.ll_xieyi);
        ll_shop_ver0 = findViewById(R.id.ll_shop_ver0);
        ll_shop_ver1 = findViewById(R.id.ll_shop_ver1);
        ll_shop_ver2 = findViewById(R.id.ll_shop_ver2);
        ll_shop_ver3 = findViewById(R.id.ll_shop_ver3);
        iv_identityFaceImg=findViewById(R.id.iv_identityFaceImg);
        iv_identityBackImg=findViewById(R.id.iv_identityBackImg);
        iv_busLicenseImg=findViewById(R.id.iv_busLicenseImg);
        et_organName=findViewById(R.id.et_organName);
        et_realname=findViewById(R.id.et_realname);
        et_identityCard=findViewById(R.id.et_identityCard);
        vEnter=findViewById(R.id.vEnter);
        iv_identityFaceImg.setOnClickListener(this);
        iv_identityBackImg.setOnClickListener(this);
        iv_busLicenseImg.setOnClickListener(this);
        vEnter.setOnClickListener(this);
        vRead.setOnClickListener(this);
        cb_approve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // vRead is tappable only while the agreement is ticked; onClick still re-checks
                // the box before revealing the form.
                vRead.setEnabled(isChecked);
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.comeIn(activity, "https://app-server.example/service/protocal?type=2");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_identityFaceImg:
                // Each image view passes its own cache file, which later tells onCropImage which
                // slot to fill.
                startChooser(fileCropUri991);
                break;
            case R.id.iv_identityBackImg:
                startChooser(fileCropUri992);
                break;
            case R.id.iv_busLicenseImg:
                startChooser(fileCropUri993);
                break;
            case R.id.vEnter:
                // A second tap inside the isFastDoubleClick(2000) window is ignored, so one press
                // sends only one upload.
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                uploadData();
                break;
            case R.id.vRead:
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                if (cb_approve.isChecked()) {
                    toRead();
                } else {
                    showToast("请勾选协议");
                }
                break;
            default:
                break;
        }
    }

    private void showImages(ImageView iv, Bitmap bitmap) {
        iv.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the picker finish its camera, gallery and crop flow.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private void startChooser(File file) {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            // Pick image from gallery or camera app done.
            @Override
            public void onPickImage(Uri imageUri) {
            }

            @Override
            public void onCropImage(Uri uri) {
                // If the cropped URI can't be decoded, nothing is stored and the slot keeps its
                // previous state.
                Bitmap bit = PhotoUtils.getBitmapFromUri(uri, activity);
                if (bit != null) {
                    FileUtil.saveBitmap(bit, file);
                    // Reference comparison works because startChooser received one of these same
                    // field instances.
                    if(file==fileCropUri991){
                        identityFaceImg=file.getPath();
                        showImages(iv_identityFaceImg,bit);
                    }else if(file==fileCropUri992){
                        identityBackImg=file.getPath();
                        showImages(iv_identityBackImg,bit);
                    }else if(file==fileCropUri993){
                        busLicenseImg=file.getPath();
                        showImages(iv_busLicenseImg,bit);
                    }
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Limits cropping to a single-touch rectangle with no guidelines and requests a
                // 960×540 output.
                builder.setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540);
            }

            // Called when permission denied.
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    private void toRead() {
        // Shows the form and the submit button, and hides the agreement sections.
        ll_shop_ver0.setVisibility(View.VISIBLE);
        vEnter.setVisibility(View.VISIBLE);
        ll_xieyi.setVisibility(View.GONE);
        ll_read.setVisibility(View.GONE);
    }

    private void uploadData() {
        // Checks run in order and stop at the first empty trimmed field, showing a toast for that
        // field.
        if(TextUtils.isEmpty(et_organName.getText().toString().trim())){
            showToast("请输入机构名称");
            return;
        }
        if(TextUtils.isEmpty(et_realname.getText().toString().trim())){
            showToast("请输入负责人姓名");
            return;
        }
        if(TextUtils.isEmpty(et_identityCard.getText().toString().trim())){
            showToast("请输入负责人身份证号");
            return;
        }
        // The two ID photos are required only for a new application. On update, the images already
        // on the server can stay. The business license is never required.
        if(url.equals("service/organ")) {
            if (TextUtils.isEmpty(identityFaceImg)) {
                showToast("请选择身份证正面照片");
                return;
            }
            if (TextUtils.isEmpty(identityBackImg)) {
                showToast("请选择身份证背面照片");
                return;
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        params.put("organName", et_organName.getText().toString().trim());
        params.put("realname", et_realname.getText().toString().trim());
        params.put("identityCard", et_identityCard.getText().toString().trim());
        // This local url shadows the field, e.g. baseUrl() + "service/organ/update".
        String url = com.ralviria.common.utils.ApiManager.baseUrl() + this.url;


        //自定义ProgressListener，不处理ui
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };


        //处理ui
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                // Percentage of bytes written, e.g. 512 of 2048 gives 25, shown as "25%".
                int progress = (int) ((100 * bytesWrite) / contentLength);
                showProgress(progress + "%");
            }

            //上传开始
            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                showProgressDialog("请稍候...");
            }

            //上传完成
            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };

        // The map was created as a HashMap, so the cast holds. Only the slots with a locally
        // picked image are attached as files.
        OKHttpUtils.doPostRequest(url,
                (HashMap<String, String>) params,
                initUploadFile(),
                uiProgressRequestListener,//进度条回调，显示在当前上下文
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Log.i("TAG", "error------> " + e.getMessage());
                        // OkHttp calls back off the main thread, so the toast is posted through
                        // runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read and parsed on the callback thread; only the UI changes
                        // move to the main thread.
                        String body = response.body().string();
                        final BaseEntity resultBean = JsonUtil.fromJson(body, BaseEntity.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A body that doesn't parse gives a null bean and an error toast,
                                // and leaves the form as it is.
                                if (resultBean == null) {
                                    ToastManager.showShort("服务器返回数据异常");
                                    return;
                                }
                                // Any parsed response hides the form and shows the status panel
                                // with the server's msg, whatever its content.
                                ll_shop_ver0.setVisibility(View.GONE);
                                vEnter.setVisibility(View.GONE);
                                ll_xieyi.setVisibility(View.GONE);
                                ll_read.setVisibility(View.GONE);
                                ll_shop_ver3.setVisibility(View.VISIBLE);
                                showToast(resultBean.msg);
                            }
                        });
                    }
                }, "");
    }
    private List<String> initUploadFile() {
        // Order is face, back, license, with empty slots skipped, e.g. only back and license
        // picked gives two paths.
        List<String> filePaths = new ArrayList<>();
        if (!TextUtils.isEmpty(identityFaceImg)) {
            filePaths.add(identityFaceImg);
        }
        if (!TextUtils.isEmpty(identityBackImg)) {
            filePaths.add(identityBackImg);
        }
        if (!TextUtils.isEmpty(busLicenseImg)) {
            filePaths.add(busLicenseImg);
        }
        return filePaths;
    }
    /**
     * 获取机构申请状态
     */
    private void getShopVer() {
        // On success with data, an existing application is present. Status 0 jumps straight to the
        // status panel, and every existing application switches the endpoint to update and
        // pre-fills the fields.
        HttpUtils.organ(UserInfo.getUserInfo().uid, new BaseEntityOb<OrganBean>() {
            @Override
            public void onDataDeal(boolean success, OrganBean data, String msg) {
                if(success&&data!=null){
                    if(data.status==0){
                        ll_shop_ver0.setVisibility(View.GONE);
                        vEnter.setVisibility(View.GONE);
                        ll_xieyi.setVisibility(View.GONE);
                        ll_read.setVisibility(View.GONE);
                        ll_shop_ver3.setVisibility(View.VISIBLE);
                    }
                    url="service/organ/update";
                    et_organName.setText(data.organName);
                    et_realname.setText(data.realname);
                    et_identityCard.setText(data.identityCard);
                    // Remote images are only displayed; the path fields stay empty, so they are
                    // not re-uploaded unless the user picks them again.
                    if(!TextUtils.isEmpty(data.identityFaceImg)){
                        ImageLoader.getInstance().load(activity,data.identityFaceImg,iv_identityFaceImg);
                    }
                    if(!TextUtils.isEmpty(data.identityBackImg)){
                        ImageLoader.getInstance().load(activity,data.identityBackImg,iv_identityBackImg);
                    }
                    if(!TextUtils.isEmpty(data.busLicenseImg)){
                        ImageLoader.getInstance().load(activity,data.busLicenseImg,iv_busLicenseImg);
                    }
                }else{
                    // A failure or missing data is treated as having no application yet.
                    url="service/organ";
                }
            }
        });
    }
}
