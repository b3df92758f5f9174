/*
 * Runs a three-step form for applying as a teacher, or for editing an existing teacher record, and
 * submits it as one multipart upload. onCreate reads a grade configuration from the intent, builds
 * fixed choice lists and five private image files, then asks the server for the user's teacher
 * record. That answer sets url to the apply or the update endpoint, prefills the form and decides
 * which panel shows. tv_next moves through ll_first, ll_second and ll_third, checking each step,
 * and the back key walks backward. The last step posts the text fields and the cropped images,
 * then fetches the record again to redraw the screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.ToastManager;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.BottomChooseDialog;
import com.ixvinex.douyingyin.dialog.LabelsDialog;
import com.ixvinex.douyingyin.dialog.LevelsDialog;
import com.ixvinex.douyingyin.model.CommonItemBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.TeacherBean;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * A single onClick handles every tappable view in the form, choosing its action by view id.
 */
public class AnchorAskForActivityNew extends BaseActivity implements View.OnClickListener{

    //主播申请
    private EditText et_realname,et_graduatedSchool,et_identityCard,et_teachSchool,et_jingyan,et_teachCertNo,et_goodness;
    /**
     * For teachTime, englishLevel and teachCertType the chosen CommonItemBean is kept as the
     * view's tag, and uploadData reads its code from there.
     */
    private TextView tv_degree,tv_teachLevel,tv_teachLabel,tv_teachTime,tv_englishLevel,tv_teachCertType;
    private ImageView iv_identityFaceImg,iv_identityBackImg,iv_degreeCertImg,iv_teachCertImg,iv_otherCertImg;
    private TextView tv_next;
    private LinearLayout ll_shop_ver1,ll_shop_ver2,ll_shop_ver3;
    private LinearLayout ll_first,ll_second,ll_third;
    private ImagePicker imagePicker;
    /**
     * degree holds a code from "1" to "4", and teachLevel and teachLabel hold comma-joined id
     * lists. The five image strings are local file paths, set only after a crop in this session.
     * url is assigned only in getteacher, so uploadData and initUploadFile depend on that request
     * having succeeded first.
     */
    private String degree,teachLevel,teachLabel,identityFaceImg,identityBackImg,degreeCertImg,teachCertImg,otherCertImg,url;

    /**
     * The crop callback finds the slot to fill by comparing a File reference with these five
     * fields, so they must keep the instances created in onCreate.
     */
    private File fileCropUri991;//identityFaceImg选择图片路径
    private File fileCropUri992;//identityBackImg选择图片路径
    private File fileCropUri993;//degreeCertImg选择图片路径
    private File fileCropUri994;//teachCertImg选择图片路径
    private File fileCropUri995;//otherCertImg选择图片路径
    
    private RecyclerView recycler_hot;
    private BaseAdapter<GradeConfigBean.LabelsBean,BaseHolder> adapterHot;
    /**
     * Comes from the "ConfigBeanList" intent extra and is handed to both selection dialogs.
     * initData reads its edu and labels lists and sets selection flags on their items, so it must
     * be present when a teacher record is loaded.
     */
    GradeConfigBean gradeConfigBean;
    private List<GradeConfigBean.LabelsBean> allListHot = new ArrayList<>();
    /**
     * The three bottom dialogs are built on first tap and then reused, so each one keeps its
     * instance for the life of the activity.
     */
    private BottomChooseDialog englishLevelDailog;
    /**
     * Filled once by initListData. The code of each item is what gets sent, and the name is what
     * the user sees.
     */
    private List<CommonItemBean> mTeachTimes = new ArrayList<>();
    private List<CommonItemBean> mEnglishLevels = new ArrayList<>();
    private List<CommonItemBean> mTeacherCerts = new ArrayList<>();
    private BottomChooseDialog teachTimeDailog;
    private BottomChooseDialog teacherCertDailog;

    /**
     * Shows the head bar, whose title onCreate and getteacher set.
     */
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
        // getSerializableExtra returns null when the extra is absent, and the level, label and
        // prefill code then receive that null.
        gradeConfigBean = (GradeConfigBean) getIntent().getSerializableExtra("ConfigBeanList");
        getHeadBar().setTitle("申请成为老师");
        // The layout must be set before initView looks up the views.
        setContentView(R.layout.activity_anchor_ask_for_new);
        // Each image slot has a fixed file name in the app's private files directory, so picking
        // again for the same slot overwrites the earlier crop.
        File imageDir = getFilesDir();
        fileCropUri991 = new File(imageDir, "identityFaceImg.jpg");
        fileCropUri992 = new File(imageDir, "identityBackImg.jpg");
        fileCropUri993 = new File(imageDir, "degreeCertImg.jpg");
        fileCropUri994 = new File(imageDir, "teachCertImg.jpg");
        fileCropUri995 = new File(imageDir, "otherCertImg.jpg");
        // The lists are built before the dialogs can use them. getteacher runs last because its
        // callback shows panels and fills views that initView has just looked up.
        initListData();
        initView();
        getteacher();
    }

    /**
     * Builds the option lists that the bottom dialogs show and that initData matches saved values
     * against. English levels use codes 3, 4, 6 and 8, and certificate types use 1 to 4.
     */
    private void initListData() {
        mEnglishLevels.add(new CommonItemBean(3,"3级"));
        mEnglishLevels.add(new CommonItemBean(4,"4级"));
        mEnglishLevels.add(new CommonItemBean(6,"6级"));
        mEnglishLevels.add(new CommonItemBean(8,"8级"));
        // The loop runs inclusive of 20, giving 21 entries. For example, i = 5 becomes code 5,
        // shown as "5年".
        for(int i=0;i<=20;i++){
            mTeachTimes.add(new CommonItemBean(i,i+"年"));
        }
        mTeacherCerts.add(new CommonItemBean(1,"小学教师资格证"));
        mTeacherCerts.add(new CommonItemBean(2,"初级中学教师资格证"));
        mTeacherCerts.add(new CommonItemBean(3,"高级中学教师资格证"));
        mTeacherCerts.add(new CommonItemBean(4,"其它类别"));
    }

    private void initView() {
        ScrollView scrollView=findViewById(R.id.sv_root);
        // The scroll view takes focus ahead of its children and asks for focus on every touch, so
        // tapping outside a field pulls focus off the EditTexts. Returning false still lets the
        // touch scroll.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });
        // Cropping is turned on, so every picked image passes through the cropper and arrives in
        // onCropImage, where the form records it.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);

        ll_shop_ver1=findViewById(R.id.ll_shop_ver1);
        ll_shop_ver2=findViewById(R.id.ll_shop_ver2);
        ll_shop_ver3=findViewById(R.id.ll_shop_ver3);
        ll_first=findViewById(R.id.ll_first);
        ll_second=findViewById(R.id.ll_second);
        ll_third=findViewById(R.id.ll_third);
        iv_identityFaceImg =findViewById(R.id.iv_identityFaceImg);
        iv_identityBackImg =findViewById(R.id.iv_identityBackImg);
        iv_degreeCertImg =findViewById(R.id.iv_degreeCertImg);
        iv_teachCertImg =findViewById(R.id.iv_teachCertImg);
        iv_otherCertImg =findViewById(R.id.iv_otherCertImg);
        tv_degree =findViewById(R.id.tv_degree);
        tv_teachLevel =findViewById(R.id.tv_teachLevel);
        tv_teachLabel =findViewById(R.id.tv_teachLabel);
        et_realname =findViewById(R.id.et_realname);
        et_graduatedSchool =findViewById(R.id.et_graduatedSchool);
        et_identityCard =findViewById(R.id.et_identityCard);
        et_teachSchool =findViewById(R.id.et_teachSchool);
        tv_teachTime =findViewById(R.id.tv_teachTime);
        tv_englishLevel =findViewById(R.id.tv_englishLevel);
        et_teachCertNo =findViewById(R.id.et_teachCertNo);
        tv_teachCertType =findViewById(R.id.tv_teachCertType);
        et_goodness=findViewById(R.id.et_goodness);
        et_jingyan=findViewById(R.id.et_jingyan);
        tv_next=findViewById(R.id.tv_next);

        // All of these listeners go to this activity's onClick.
        iv_identityFaceImg.setOnClickListener(this);
        iv_identityBackImg.setOnClickListener(this);
        iv_degreeCertImg.setOnClickListener(this);
        iv_teachCertImg.setOnClickListener(this);
        iv_otherCertImg.setOnClickListener(this);
        tv_degree.setOnClickListener(this);
        tv_teachLevel.setOnClickListener(this);
        tv_teachLabel.setOnClickListener(this);
        tv_teachTime.setOnClickListener(this);
        tv_teachCertType.setOnClickListener(this);
        tv_englishLevel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    /**
     * Steps back one panel. Leaving the third panel restores the tv_next text that the last step
     * changed. With the first panel visible, or no panel visible, the default back action runs and
     * the activity closes.
     */
    @Override
    public void onBackPressed() {
        if(ll_second.getVisibility()==View.VISIBLE){
            ll_second.setVisibility(View.GONE);
            ll_first.setVisibility(View.VISIBLE);
        }else if(ll_third.getVisibility()==View.VISIBLE){
            ll_third.setVisibility(View.GONE);
            ll_second.setVisibility(View.VISIBLE);
            tv_next.setText("下一步");
        }else{
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each image view starts the picker with its own target file, and that file later
            // tells the callback which slot to fill.
            case R.id.iv_identityFaceImg:
                startChooser(fileCropUri991);
                break;
            case R.id.iv_identityBackImg:
                startChooser(fileCropUri992);
                break;
            case R.id.iv_degreeCertImg:
                startChooser(fileCropUri993);
                break;
            case R.id.iv_teachCertImg:
                startChooser(fileCropUri994);
                break;
            case R.id.iv_otherCertImg:
                startChooser(fileCropUri995);
                break;
            case R.id.tv_degree:
                // The chosen index maps to a degree code one higher. For example, which = 2 shows
                // "研究生" and stores "3".
                ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"大专", "本科", "研究生", "博士"}, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                tv_degree.setText("大专");
                                degree="1";
                                break;
                            case 1:
                                tv_degree.setText("本科");
                                degree="2";
                                break;
                            case 2:
                                tv_degree.setText("研究生");
                                degree="3";
                                break;
                            case 3:
                                tv_degree.setText("博士");
                                degree="4";
                                break;
                        }
                    }
                });
                itemsDialog.show();
                break;
            case R.id.tv_teachLevel:
                // On confirm, the ids of the items marked isSelect are joined with commas. For
                // example, ids 2 and 5 become "2,5". If nothing is selected, the join gives "",
                // which the step-two check rejects.
                LevelsDialog levelsDialog = new LevelsDialog(activity,gradeConfigBean);
                levelsDialog.setCancelable(true);
                levelsDialog.setOnClickListener(new LevelsDialog.ClickListener() {
                    @Override
                    public void enter(List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> list) {
                        levelsDialog.dismiss();
                        List<Integer> tempListid = new ArrayList<>();
                        List<String> tempListname = new ArrayList<>();
                        for(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean item:list){
                            if(item.isSelect){
                                tempListid.add(item.id);
                                tempListname.add(item.name);
                            }
                        }
                        String ids = StringUtils.join(tempListid, ",");
                        String names = StringUtils.join(tempListname, ",");
                        teachLevel=ids;
                        tv_teachLevel.setText(names);
                    }
                });
                levelsDialog.show();
                break;
            case R.id.tv_teachLabel:
                // Same flow as the level dialog, but it reads the isSelected flag on the label
                // items.
                LabelsDialog labelsDialog = new LabelsDialog(activity,gradeConfigBean);
                labelsDialog.setCancelable(true);
                labelsDialog.setOnClickListener(new LabelsDialog.ClickListener() {
                    @Override
                    public void enter(List<GradeConfigBean.LabelsBean> list) {
                        labelsDialog.dismiss();
                        List<Integer> tempListid = new ArrayList<>();
                        List<String> tempListname = new ArrayList<>();
                        for(GradeConfigBean.LabelsBean item:list){
                            if(item.isSelected){
                                tempListid.add(item.id);
                                tempListname.add(item.name);
                            }
                        }
                        String ids = StringUtils.join(tempListid, ",");
                        String names = StringUtils.join(tempListname, ",");
                        teachLabel=ids;
                        tv_teachLabel.setText(names);
                    }
                });
                labelsDialog.show();
                break;
            case R.id.tv_teachTime:
                // The tag stores the whole chosen item, so uploadData can send its numeric code
                // instead of the displayed text.
                if (teachTimeDailog == null) {
                    teachTimeDailog = new BottomChooseDialog<>(activity, mTeachTimes);
                    teachTimeDailog.setOnClickListener(new BottomChooseDialog.ClickListener<CommonItemBean>() {
                        @Override
                        public void enter(BaseDialog dialog, CommonItemBean item) {
                            dialog.dismiss();
                            tv_teachTime.setTag(item);
                            tv_teachTime.setText(item.name);
                        }
                    });
                }
                teachTimeDailog.show();
                break;
            case R.id.tv_englishLevel:
                if (englishLevelDailog == null) {
                    englishLevelDailog = new BottomChooseDialog<>(activity, mEnglishLevels);
                    englishLevelDailog.setOnClickListener(new BottomChooseDialog.ClickListener<CommonItemBean>() {
                        @Override
                        public void enter(BaseDialog dialog, CommonItemBean item) {
                            dialog.dismiss();
                            tv_englishLevel.setTag(item);
                            tv_englishLevel.setText(item.name);
                        }
                    });
                }
                englishLevelDailog.show();
                break;
            case R.id.tv_teachCertType:
                if (teacherCertDailog == null) {
                    teacherCertDailog = new BottomChooseDialog<>(activity, mTeacherCerts);
                    teacherCertDailog.setOnClickListener(new BottomChooseDialog.ClickListener<CommonItemBean>() {
                        @Override
                        public void enter(BaseDialog dialog, CommonItemBean item) {
                            dialog.dismiss();
                            tv_teachCertType.setTag(item);
                            tv_teachCertType.setText(item.name);
                        }
                    });
                }
                teacherCertDailog.show();
                break;
            // The visible panel decides what tv_next does. Steps one and two validate only their
            // own fields before swapping panels, and the third step hands everything to
            // uploadData.
            case R.id.tv_next:
                if (ll_first.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(et_realname.getText().toString().trim())) {
                        showToast("请输入您的真实姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(degree)) {
                        showToast("请选择学历");
                        return;
                    }
                    if (TextUtils.isEmpty(et_graduatedSchool.getText().toString().trim())) {
                        showToast("请输入毕业学校");
                        return;
                    }
                    if (TextUtils.isEmpty(et_identityCard.getText().toString().trim())) {
                        showToast("请输入身份证号");
                        return;
                    }
                    ll_first.setVisibility(View.GONE);
                    ll_second.setVisibility(View.VISIBLE);
                }else if(ll_second.getVisibility() == View.VISIBLE){
                    if (TextUtils.isEmpty(teachLevel)) {
                        showToast("请选择任教年级");
                        return;
                    }
                    if (TextUtils.isEmpty(teachLabel)) {
                        showToast("请选择任教科目");
                        return;
                    }
                    // The length is measured on the untrimmed text, so leading and trailing spaces
                    // count toward the 100 characters.
                    if(et_goodness.getText().toString().length()>100){
                        showToast("教学优势最多100字");
                    return;
                }
                ll_second.setVisibility(View.GONE);
                ll_third.setVisibility(View.VISIBLE);
                tv_next.setText("完成");
            }else if(ll_third.getVisibility() == View.VISIBLE){
                // uploadData checks all required fields again for a new application, since fields
                // from earlier steps can still be changed after going back.
                uploadData();
            }
                break;
            case R.id.vEnter:
                // Taps that come within 2000 ms of the previous one are ignored, so one press does
                // not start two uploads.
                if (CommonUtil.isFastDoubleClick(2000)) {
                    return;
                }
                uploadData();
                break;
            default:
                break;
        }
    }

    private void showImages(ImageView img , Bitmap bm) {
        img.setImageBitmap(bm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker learns of the chosen image and of permission answers only through these
        // forwarded results, so its callbacks depend on both overrides.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Opens the image picker for one slot. When a crop finishes, the result is decoded, written to
     * the given file, recorded as that slot's path and shown in its preview. If decoding gives no
     * bitmap, the slot is left unchanged.
     */
    private void startChooser(final File file) {
        imagePicker.startChooser(this, new ImagePicker.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {}

            @Override
            public void onCropImage(Uri imageUri) {

                Bitmap bitmap = PhotoUtils.getBitmapFromUri(imageUri, activity);
                if (bitmap != null) {
                    // The bitmap is written to the file before its path is stored, because
                    // initUploadFile uploads from that path and not from the bitmap.
                    FileUtil.saveBitmap(bitmap, file);
                    if (file == fileCropUri991) {
                          identityFaceImg = file.getPath();
                          showImages(iv_identityFaceImg, bitmap);
                    }else if (file == fileCropUri992) {
                          identityBackImg = file.getPath();
                          showImages(iv_identityBackImg, bitmap);
                    }else if (file == fileCropUri993) {
                          degreeCertImg = file.getPath();
                          showImages(iv_degreeCertImg, bitmap);
                    }else if (file == fileCropUri994) {
                          teachCertImg = file.getPath();
                          showImages(iv_teachCertImg, bitmap);
                    }else if (file == fileCropUri995) {
                          otherCertImg = file.getPath();
                          showImages(iv_otherCertImg, bitmap);
                    }
                }
            }

            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                // Single-touch rectangular crop with no guidelines, asking for a 960 by 540
                // output.
                builder
                       .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540);
            }
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions,
                                           int[] grantResults) {
            }
        });
    }

    /**
     * Only a new application (the apply endpoint) repeats the full check, adding the experience
     * length limit and both identity photos. An update skips every check and sends whatever the
     * form holds.
     */
    private void uploadData() {
        if(url.equals("service/teacher/apply")){
            if (TextUtils.isEmpty(et_realname.getText().toString().trim())) {
                showToast("请输入您的真实姓名");
                return;
            }
            if (TextUtils.isEmpty(degree)) {
                showToast("请选择学历");
                return;
            }
            if (TextUtils.isEmpty(et_graduatedSchool.getText().toString().trim())) {
                showToast("请输入毕业学校");
                return;
            }
            if (TextUtils.isEmpty(et_identityCard.getText().toString().trim())) {
                showToast("请输入身份证号");
                return;
            }
            if (TextUtils.isEmpty(teachLevel)) {
                showToast("请选择任教年级");
                return;
            }
            if (TextUtils.isEmpty(teachLabel)) {
                showToast("请选择任教科目");
                return;
            }
            if(et_jingyan.getText().toString().length()>100){
                showToast("教学经验最多100字");
                return;
            }
            if(et_goodness.getText().toString().length()>100){
                showToast("教学优势最多100字");
                return;
            }
            if (TextUtils.isEmpty(identityFaceImg)) {
                showToast("请选择身份证正面照片");
                return;
            }
            if (TextUtils.isEmpty(identityBackImg)) {
                showToast("请选择身份证背面照片");
                return;
            }
        }
        // Fields with no selection are sent as empty strings. For example, a teachTime tag with
        // code 5 sends "5", and an untouched picker sends "".
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        map.put("realname", et_realname.getText().toString().trim());
        map.put("degree", degree);
        map.put("graduatedSchool", et_graduatedSchool.getText().toString().trim());
        map.put("identityCard", et_identityCard.getText().toString().trim());
        map.put("teachLevel", teachLevel);
        map.put("teachLabel", teachLabel);
        map.put("teachSchool", et_teachSchool.getText().toString().trim());
        map.put("teachTime", tv_teachTime.getTag() == null ? "" : String.valueOf(((CommonItemBean) tv_teachTime.getTag()).code));
        map.put("englishLevel", tv_englishLevel.getTag() == null ? "" : String.valueOf(((CommonItemBean) tv_englishLevel.getTag()).code));
        map.put("teachCertNo", et_teachCertNo.getText().toString().trim());
        map.put("goodness", et_goodness.getText().toString().trim());
        map.put("teachQuaLevel", tv_teachCertType.getTag() == null ? "" : String.valueOf(((CommonItemBean) tv_teachCertType.getTag()).code));
        map.put("teachEx", et_jingyan.getText().toString().trim());

        // The endpoint picked by getteacher is appended to the shared API base URL.
        String address= com.ralviria.common.utils.ApiManager.baseUrl()+url;

        // Logs raw progress. The percentage is bytesWrite*100/contentLength, so 512 of 2048 bytes
        // logs 25.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        // Runs on the UI thread. It opens a progress dialog at the start, updates it with the same
        // integer percentage, and closes it at the finish.
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", ((100 * bytesWrite) / contentLength )+ " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                //ui层回调
                int progress = (int) ((bytesWrite * 100) / contentLength);
                showProgress(progress + "%");
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                super.onUIStart(bytesWrite, contentLength, done);
                showProgressDialog("请稍候...");
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };
        // The HashMap cast holds because map was created as a HashMap. The file list from
        // initUploadFile is posted with the text fields in one request.
        OKHttpUtils.doPostRequest(address,(HashMap<String, String>) map,initUploadFile(),uiProgressRequestListener, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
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
                // The body can be read only once, so it is kept in result before parsing.
                String result = response.body().string();
                try {
                    final BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                    // Whenever the body parses to a non-null entity, every panel is hidden,
                    // tv_next gets its first-step text back, and getteacher runs again so the
                    // server's current record decides what shows. The server's msg is then
                    // displayed.
                    if (entity != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_shop_ver1.setVisibility(View.GONE);
                                ll_shop_ver2.setVisibility(View.GONE);
                                ll_shop_ver3.setVisibility(View.GONE);
                                ll_first.setVisibility(View.GONE);
                                ll_second.setVisibility(View.GONE);
                                ll_third.setVisibility(View.GONE);
                                tv_next.setText("下一步");
                                getteacher();
                                showToast(entity.msg);
                            }
                        });

                    } else {
                        ToastManager.showShort("服务器返回数据异常");
                    }
                } catch (Exception e) {
                    ToastManager.showShort("服务器返回数据异常");
                }
            }
        },"");

    }
    /**
     * Collects the local paths to upload in a fixed order: face, back, degree certificate,
     * teaching certificate, other certificate. Empty slots are skipped, so positions shift. For
     * example, if only the degree and other certificates were cropped, the list holds those two
     * paths. Images that initData loaded from the server fill only the previews, never these
     * paths, so they are not sent again.
     */
    private List<String> initUploadFile() {
        List<String> fileNames = new ArrayList<>();
        // Identity card photos are sent with a new application. On update they are sent only while
        // those image views stay tappable, since initData() locks them for status 1.
        if(url.equals("service/teacher/apply") || iv_identityFaceImg.isEnabled()){
            if (!TextUtils.isEmpty(identityFaceImg)) {
                fileNames.add(identityFaceImg);
            }
            if (!TextUtils.isEmpty(identityBackImg)) {
                fileNames.add(identityBackImg);
            }
        }
        if (!TextUtils.isEmpty(degreeCertImg)) {
            fileNames.add(degreeCertImg);
        }
        if (!TextUtils.isEmpty(teachCertImg)) {
            fileNames.add(teachCertImg);
        }
        if (!TextUtils.isEmpty(otherCertImg)) {
            fileNames.add(otherCertImg);
        }
        return fileNames;
    }

    /**
     * Loads the user's teacher record and sets the screen mode. A record switches the title and
     * url to update. A status other than 0 prefills the form and opens step one, and status 0
     * shows ll_shop_ver3 and hides tv_next. No record means a new application on step one. A
     * failed request shows no panel and leaves url as it was.
     */
    private void getteacher(){
        HttpUtils.teacher(UserInfo.getUserInfo().uid, new BaseEntityOb<TeacherBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, final TeacherBean data,final String msg) {
                if (isSuccess) {
                    if(data!=null){
                        getHeadBar().setTitle("完善老师信息");
                        url="service/teacher/update";
                        if(data.status!=0){
                            initData(data);
                            ll_first.setVisibility(View.VISIBLE);
                        }else{
                            ll_shop_ver3.setVisibility(View.VISIBLE);
                            tv_next.setVisibility(View.GONE);
                        }
                    }else{
                        url="service/teacher/apply";
                        ll_first.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Copies a stored record into the form. Status 1 locks name, degree, school, identity number
     * and both identity photo slots, and keeps grade and subject open for editing.
     */
    private void initData(TeacherBean teacher){
        if (teacher.status == 1) {
            et_realname.setEnabled(false);
            tv_degree.setEnabled(false);
            et_graduatedSchool.setEnabled(false);
            et_identityCard.setEnabled(false);
            tv_teachLevel.setEnabled(true);
            tv_teachLabel.setEnabled(true);
            iv_identityFaceImg.setEnabled(false);
            iv_identityBackImg.setEnabled(false);
        }
        et_realname.setText(teacher.realname);
        // Reverses the degree mapping from onClick. Any value outside 1 to 4 leaves degree and its
        // text as they were.
        switch (teacher.degree){
            case 1:
                tv_degree.setText("大专");
                degree="1";
                break;
            case 2:
                tv_degree.setText("本科");
                degree="2";
                break;
            case 3:
                tv_degree.setText("研究生");
                degree="3";
                break;
            case 4:
                tv_degree.setText("博士");
                degree="4";
                break;
        }
        et_graduatedSchool.setText(teacher.graduatedSchool);
        et_identityCard.setText(teacher.identityCard);
        et_teachSchool.setText(teacher.teachSchool);
        teachLevel=teacher.teachLevel;
        tv_teachLevel.setText(teacher.levelDesc);
        // Splits the stored ids and marks each grade item whose id string is in the list. For
        // example, "2,5" becomes ["2","5"] and marks ids 2 and 5. Flags are only ever set to true
        // here, never cleared.
        String[] levelArray = teacher.teachLevel.split(",");
        List<String> levels = Arrays.asList(levelArray);
        for(GradeConfigBean.EduBean eduBean:gradeConfigBean.edu){
            for(GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean item:eduBean.anchorServiceLabelLevelList){
                if(levels.contains(String.valueOf(item.id))){
                    item.isSelect=true;
                }
            }
        }
        teachLabel=teacher.teachLabel;
        tv_teachLabel.setText(teacher.labelDesc);
        // Same matching for subject labels, which sets isSelected so the labels dialog opens with
        // the saved choices.
        String[] labelArray = teacher.teachLabel.split(",");
        List<String> labels = Arrays.asList(labelArray);
        for(GradeConfigBean.LabelsBean labelsBean:gradeConfigBean.labels){
            if(labels.contains(String.valueOf(labelsBean.id))){
                labelsBean.isSelected=true;
            }
        }
        // Finds the list item whose code equals the stored text and sets both its name and its
        // tag. If nothing matches, the tag stays null, so uploadData sends "" for that field.
        if(!TextUtils.isEmpty(teacher.teachTime)){
            for (CommonItemBean itemBean : mTeachTimes) {
                if (teacher.teachTime.equals(String.valueOf(itemBean.code))) {
                    tv_teachTime.setText(itemBean.name);
                    tv_teachTime.setTag(itemBean);
                }
            }
        }

        // For example, a stored "8" matches the item with code 8 and shows "8级".
        if(!TextUtils.isEmpty(teacher.englishLevel)){
            for (CommonItemBean itemBean : mEnglishLevels) {
                if (teacher.englishLevel.equals(String.valueOf(itemBean.code))) {
                    tv_englishLevel.setText(itemBean.name);
                    tv_englishLevel.setTag(itemBean);
                }
            }
        }

        if(!TextUtils.isEmpty(teacher.teachQuaLevel)){
            for (CommonItemBean itemBean : mTeacherCerts) {
                if (teacher.teachQuaLevel.equals(String.valueOf(itemBean.code))) {
                    tv_teachCertType.setText(itemBean.name);
                    tv_teachCertType.setTag(itemBean);
                }
            }
        }

        et_teachCertNo.setText(teacher.teachCertNo);
        et_goodness.setText(teacher.goodness);
        et_jingyan.setText(teacher.teachEx);
        // Server images are shown only in the previews. The local path fields stay empty unless
        // the user crops a new image.
        if (!TextUtils.isEmpty(teacher.identityFaceImg)) {
            ImageLoader.getInstance().load(activity, teacher.identityFaceImg, iv_identityFaceImg, new RequestOptions[0]);
        }
        if (!TextUtils.isEmpty(teacher.identityBackImg)) {
            ImageLoader.getInstance().load(activity, teacher.identityBackImg, iv_identityBackImg, new RequestOptions[0]);
        }
        if (!TextUtils.isEmpty(teacher.degreeCertImg)) {
            ImageLoader.getInstance().load(activity, teacher.degreeCertImg, iv_degreeCertImg, new RequestOptions[0]);
        }
        if (!TextUtils.isEmpty(teacher.teachCertImg)) {
            ImageLoader.getInstance().load(activity, teacher.teachCertImg, iv_teachCertImg, new RequestOptions[0]);
        }
        if (!TextUtils.isEmpty(teacher.otherCertImg)) {
            ImageLoader.getInstance().load(activity, teacher.otherCertImg, iv_otherCertImg, new RequestOptions[0]);
        }
    }
}
