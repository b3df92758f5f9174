/*
 * Drives a form for applying to become a teacher. On start it reads a GradeConfigBean from the
 * intent, fills a flow-layout subject list from its labels, and asks the server for the user's
 * application state, which decides whether a status panel or the agreement step is shown. Once the
 * agreement is ticked and confirmed, the form appears: the user picks up to two subjects, enters a
 * name and phone, requests an SMS code with a 60-second countdown, and crops three ID photos into
 * fixed cache files. Submitting validates the fields, uploads text and images as one multipart
 * post, then hides the form and re-queries the state.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.ServiceTypeChooseDialog;
import com.ixvinex.douyingyin.model.AgentVerBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CommonUtil;
import com.ixvinex.douyingyin.utils.FileUtil;
import com.ixvinex.douyingyin.utils.PhoneUtil;
import com.ixvinex.douyingyin.utils.PhotoUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;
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

import org.apache.commons.lang3.StringUtils;

public class AnchorAskForActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler_hot;
    private BaseAdapter<GradeConfigBean.LabelsBean, BaseHolder> adapterHot;
    /**
     * Backing list for the subject adapter. Each label's isSelected flag is the selection state;
     * item clicks change it in place and submission reads it back.
     */
    private List<GradeConfigBean.LabelsBean> allListHot = new ArrayList<>();
    private GradeConfigBean gradeConfigBean;

    private LinearLayout ll_read;
    private LinearLayout ll_shop_ver0, ll_shop_ver1, ll_shop_ver2, ll_shop_ver3;
    private ImageView iv_idcardface, iv_idcardback, iv_idcardhandle;
    private EditText et_rename, et_iphone, et_code;
    private TextView tv_code;
    private TextView vEnter;
    private TextView vRead;
    /**
     * Fixed cache files for the three cropped ID photos. The crop callback tells the slots apart
     * by comparing file references against these fields, and onDestroy deletes them.
     */
    private File fileCropUri991;
    private File fileCropUri992;
    private File fileCropUri993;
    private ImagePicker imagePicker;
    private Uri cropImgUri;
    /**
     * Paths of the saved crops. Each stays null until its crop succeeds, and uploadData checks all
     * three before submitting.
     */
    private String idcardface, idcardback, idcardhandle;
    private Uri cropImageUri991;
    private Uri cropImageUri992;
    private Uri cropImageUri993;
    private CheckBox cb_approve;
    private ServiceTypeChooseDialog serviceTypeChooseDialog;
    private LinearLayout ll_xieyi;

    /**
     * Seconds left on the SMS-code countdown. onClick sets it to 60 and mShowProgress decrements
     * it.
     */
    private int mCountdown;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each slot always targets the same path, so re-picking a photo writes to the same file
        // again.
        fileCropUri991 = new File(getCacheDir(), "idcardface.jpg");
        fileCropUri992 = new File(getCacheDir(), "idcardback.jpg");
        fileCropUri993 = new File(getCacheDir(), "idcardhandle.jpg");

        // Callers must pass a GradeConfigBean under this key, because its labels are read below
        // without a null check.
        gradeConfigBean = (GradeConfigBean) getIntent().getSerializableExtra("ConfigBeanList");
        getHeadBar().setTitle("申请成为老师");
        setContentView(R.layout.activity_anchor_ask_for);
        // initView must run first, because getShopVer and initAdapterHot use the views it looks
        // up. It also installs the recycler's layout manager before the adapter is attached.
        initView();
        // Asynchronous; its result later reveals one status panel or the agreement section.
        getShopVer();

        // Labels are added by reference, so selection flags live on these shared objects.
        allListHot.addAll(gradeConfigBean.labels);
        initAdapterHot();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cached crops so the ID photos are not left behind after the screen closes.
        fileCropUri991.delete();
        fileCropUri992.delete();
        fileCropUri993.delete();
    }
    private static final int CODE_RESULT_REQUEST991 = 0xa1;
    private static final int CODE_RESULT_REQUEST992 = 0xa2;
    private static final int CODE_RESULT_REQUEST993 = 0xa3;
    private void initView() {
        ScrollView sv_root = findViewById(R.id.sv_root);
        // Letting the ScrollView take focus before its children, and requesting focus on every
        // touch, pulls focus off the text fields when the user taps outside them. Returning false
        // lets the touch continue into normal scrolling.
        sv_root.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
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
        // 设置标题
        imagePicker.setTitle("设置头像");
        // With cropping on, the finished image arrives through onCropImage rather than
        // onPickImage.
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

        cb_approve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This only restyles the read button; onClick is what enforces the checked state.
                if (b) {
                    vRead.setBackgroundResource(R.drawable.common_selector_corner25_red);
                }else {
                    vRead.setBackgroundResource(R.drawable.common_shape_corner25_gray);
                }
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the service agreement in the in-app web view.
                WebViewActivity.comeIn(activity, "https://app.example/service/protocal?type=1");
            }
        });

        recycler_hot = findViewById(R.id.recycler_hot);
        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        // The flow layout wraps subject chips across rows, and the decoration adds 10dp of spacing
        // converted to pixels.
        recycler_hot.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(10f)));
        recycler_hot.setLayoutManager(flowLayoutManager);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_code:
                // A code is only requested for a number PhoneUtil accepts. The countdown then
                // starts without waiting for the SMS response.
                if (!PhoneUtil.isPhone(et_iphone.getText().toString().trim())) {
                    showToast("请填写正确的手机号");
                    return;
                }
                getSendsms(et_iphone.getText().toString().trim())  ;
                mCountdown = 60;
                tv_code.setText("重新获取验证码(" + mCountdown + ")");
                tv_code.setTextColor(getResources().getColor(R.color.common_colorTextHint));
                // Clicks stay disabled until the countdown ends, which blocks repeated code
                // requests.
                tv_code.setClickable(false);
                handler.post(mShowProgress);
                break;
            case R.id.iv_upload_product:
                startChooser(fileCropUri991);
                break;
            case R.id.iv_idcardback:
                startChooser(fileCropUri992);
                break;
            case R.id.iv_idcardhandle:
                startChooser(fileCropUri993);
                break;
            case R.id.vEnter:
                // Taps within 2000 ms of the previous one are ignored, so a double tap cannot
                // submit twice.
                if (CommonUtil.isFastDoubleClick(2000))
                    return;
                uploadData();
                break;
            case R.id.vRead:
                if (CommonUtil.isFastDoubleClick(2000))
                    return;
                if (cb_approve.isChecked()) {
                    // Opening the form requires the agreement box to be ticked.
                    toRead();
                } else {
                    showToast("请勾选协议");
                }
                break;
            default:

                break;
        }
    }

    private void getSendsms(String mobile) {
        // The response is not inspected; the UI reacts only through the countdown that onClick
        // starts.
        HttpUtils.getSendsms(mobile, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }

    /**
     * Ticks once a second through handler. Because of the post-decrement, the test uses the old
     * value. Starting at 60, the first run tests 60, stores 59 and shows 59. The run that finds 0
     * stores -1 and restores the clickable red label, so after the initial 60 the label shows 59
     * down to 0.
     */
    protected Runnable mShowProgress = new Runnable() {

        @Override
        public void run() {
            if (mCountdown-- > 0) {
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

    private void showImages(ImageView imageView, Bitmap bitmap) {
        //裁切后将返回的bitmap重新设置
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the picker can move from camera or gallery on to the cropper and finally
        // call the callback set in startChooser.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can resume its flow after a permission prompt.
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public static final int TAKE_PHOTO = 1;
    public static final int CROP_PHOTO = 2;

    /**
     * Shared by all three photo slots. The file passed in receives the cropped bitmap and also
     * selects which path field and preview to update.
     */
    private void startChooser(final File file) {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            // 选择图片回调
            @Override
            public void onPickImage(Uri imageUri) {


            }

            // 裁剪图片回调
            @Override
            public void onCropImage(Uri imageUri) {
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, activity);
                // If the crop cannot be decoded, nothing is saved and the slot's path keeps its
                // previous value.
                if (bitmap != null) {
                    FileUtil.saveBitmap(bitmap, file);
                    // A reference comparison works here because onClick passes the field objects
                    // themselves.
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

            // 自定义裁剪配置
            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Sets the crop output to 960x540, a 16:9 rectangle.
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        // 图片的精确裁剪框的宽高
                        .setRequestedSize(960, 540);
            }

            // 用户拒绝授权回调
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions,
                                           int[] grantResults) {
            }

        });
    }

    /**
     * Builds the adapter only on the first call; later calls just refresh it. Each chip's
     * background follows its label's isSelected flag.
     */
    private void initAdapterHot() {

        if (adapterHot == null) {
            adapterHot = new BaseAdapter<GradeConfigBean.LabelsBean, BaseHolder>(R.layout.item_layout_subject_hot, allListHot) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = allListHot.get(position).name;
                    TextView tvName = helper.getView(R.id.tvName);
                    tvName.setText(keyname);
                    if (allListHot.get(position).isSelected) {
                        View view = helper.getView(R.id.ll_root);
                        view.setBackgroundResource(R.drawable.common_shape_corner5_publish_blank2);
                    } else {
                        View view = helper.getView(R.id.ll_root);
                        view.setBackgroundResource(R.drawable.common_shape_corner5_publish_blank1);
                    }

                }
            };
            recycler_hot.setAdapter(adapterHot);
            adapterHot.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping a selected chip deselects it. A new selection is refused once two
                    // are already chosen: with two selected, a third tap shows a toast and changes
                    // nothing.
                    GradeConfigBean.LabelsBean subject = allListHot.get(position);
                    if (subject.isSelected) {
                        subject.isSelected = false;
                    } else {
                        if (getSelectedHotMount(allListHot) >= 2) {
                            showToast("最多选择两个科目");
                            return;
                        } else {
                            subject.isSelected = true;
                        }
                    }
                    // A full refresh redraws every chip's background from the updated flags.
                    adapterHot.notifyDataSetChanged();
                }
            });
        }
        adapterHot.notifyDataSetChanged();
    }

    /**
     * Joins the ids of selected labels with commas; for example, selected ids 4 and 7 give "4,7".
     * With no selection or a null list the result is an empty string.
     */
    private String getSelectedHotString(List<GradeConfigBean.LabelsBean> labels) {
        if (labels == null) {
            return "";
        }
        List<Integer> allIds = new ArrayList<>();
        for (GradeConfigBean.LabelsBean subject : labels) {
            if (subject.isSelected) {
                allIds.add(subject.id);
            }
        }
        return StringUtils.join(allIds, ",");
    }

    /**
     * Counts labels with isSelected set, which the click handler uses to enforce the two-subject
     * limit.
     */
    private int getSelectedHotMount(List<GradeConfigBean.LabelsBean> labels) {
        int mount = 0;
        if (labels == null) {
            return mount;
        }
        for (GradeConfigBean.LabelsBean subject : labels) {
            if (subject.isSelected) {
                mount++;
            }
        }
        return mount;
    }

    /**
     * Moves from the agreement step to the application form by showing the form panel and submit
     * button and hiding the agreement views.
     */
    private void toRead() {
        ll_shop_ver0.setVisibility(View.VISIBLE);
        vEnter.setVisibility(View.VISIBLE);
        ll_xieyi.setVisibility(View.GONE);
        ll_read.setVisibility(View.GONE);
    }


    /**
     * Checks the fields in order and stops at the first missing one with a toast: name, phone,
     * code, then the three photo paths. Subjects are not required, so productLabelId may be sent
     * empty.
     */
    private void uploadData() {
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

        Map<String, String> textMap = new HashMap();
        // 文本参数
        textMap.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        textMap.put("realname", et_rename.getText().toString().trim());
        textMap.put("phone", et_iphone.getText().toString().trim());
        textMap.put("code", et_code.getText().toString().trim());
        textMap.put("type", "3");
        // Comma-separated ids of the selected subjects, built by getSelectedHotString.
        textMap.put("productLabelId", getSelectedHotString(allListHot));

        // 上传地址
        String url = com.ralviria.common.utils.ApiManager.baseUrl() + "service/applyrecord/verty";

        // 监听进度
         ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", 100 * bytesWrite / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        // 进度监听
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", 100 * bytesWrite / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                // The percentage is computed in long before the cast; for example, 512 of 2048
                // bytes gives 25.
                int per_float = (int) (100L * bytesWrite / contentLength);
                showProgress(per_float + "%");
            }

            //上传开始
            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                // The progress dialog opened when the upload starts is closed in onUIFinish.
                showProgressDialog("请稍候...");
            }

            //上传结束
            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };

        //开始上传
        OKHttpUtils.doPostRequest(
                url,
                (HashMap) textMap,
                initUploadFile(),
                uiProgressRequestListener,
                new okhttp3.Callback() {
                    // OkHttp calls these methods off the UI thread, so UI work is posted through
                    // runOnUiThread.
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        // 这里执行异常情况的逻辑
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
                        // Any HTTP response, error statuses included, takes this path. The body is
                        // parsed as BaseEntity and its msg is shown.
                        String res = response.body().string();
                        final BaseEntity entity = JsonUtil.fromJson(res, BaseEntity.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the form and re-queries the state so that the matching
                                // status panel appears.
                                ll_shop_ver0.setVisibility(View.GONE);
                                getShopVer();
                                showToast(entity.msg);
                            }
                        });

                    }
                }, "");
    }

    /**
     * Order is front, back, then handheld photo. All three are non-null here because uploadData
     * checked them first.
     */
    private List<String> initUploadFile() {
        List<String> fileList2 = new ArrayList<>();
        fileList2.add(idcardface);
        fileList2.add(idcardback);
        fileList2.add(idcardhandle);
        return fileList2;
    }

    private void getShopVer() {
        // States 1, 2 and 3 each reveal their own status panel, while 0 or any other value shows
        // the agreement section. On failure or missing data nothing changes. This code only ever
        // sets views visible and never hides them.
        HttpUtils.getAgentVer(UserInfo.getUserInfo().uid, new BaseEntityOb<AgentVerBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, AgentVerBean data, String msg) {
                if (!isSuccess || data == null) {
                    return;
                } else {
                    switch (data.state) {
                        case 1:
                            ll_shop_ver1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ll_shop_ver2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ll_shop_ver3.setVisibility(View.VISIBLE);
                            break;
                        case 0:
                        default:
                            ll_read.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });

    }

}
