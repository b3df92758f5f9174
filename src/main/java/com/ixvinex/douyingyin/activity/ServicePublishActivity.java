/*
 * Lets an anchor publish a service: pick one of their subjects, a teaching model and class levels,
 * attach a recorded video, and post everything as one multipart upload. Subject radio buttons come
 * from the GradeConfigBean in the launching intent, kept only when the user's anchorLabelIds hold
 * the id. Choosing a subject calls findlabel, whose reply is stored in findLabelBean and passed to
 * initGrade to rebuild the level list for the current model. That list holds the same EduBean
 * objects as configBeanList, so uploadData reads the selection flags of the shown levels through
 * getAllSelectedGrade and getparentLevelId. The video path comes back through onActivityResult.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.UriToPathUtil;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.PublishGradeAdapter;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.fragment.MainTabHomeFragment;
import com.ixvinex.douyingyin.model.FindLabelBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class ServicePublishActivity extends BaseActivity {
    protected RecyclerView productView;
    private String mVideoPath;
    private long mProductTypeLabelId;
    private EditText et_price;
    private EditText et_remark;
    /**
     * These are the inclusive price bounds for the check in uploadData and for the range hint;
     * initView sets them again to the same 30 and 300.
     */
    private int minPrice = 30;
    private int maxPrice = 300;
    private TextView tv_unit;
    private TextView tv_fanwei;

    private VideoView mVideoView;
    private ImageView imgAdd;
    private RecyclerView recycler_hot;
    private GradeConfigBean configBeanList;  //年级数据
    private FindLabelBean findLabelBean;     //查询科目特定年级和章节的数据
    private RadioGroup rg_level;
    private RadioGroup rg_model;
    private LinearLayout ll_price;
    private int label;    //科目
    /**
     * Teaching model, 0 or 1, set from rg_model; it picks getModel0 or getModel1 in initGrade and
     * is sent as "model".
     */
    private int model;
    private int mposition;

    private List<GradeConfigBean.LabelsBean> levels = new ArrayList<>();  //放用户已经申请的科目，并筛选在已有的数据中

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.keyboardEnable(true).init();
    }

    public static void comeIn(Context context) {
        Intent mIntent = new Intent(context, ServicePublishActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("发布");
        setContentView(R.layout.activity_service_publish);
        // Required: configBeanList is dereferenced in initView and on submit, and comeIn starts
        // this activity without the "ConfigBeanList" extra, so callers must add it themselves.
        configBeanList = (GradeConfigBean) getIntent().getSerializableExtra("ConfigBeanList");
        initView();
    }

    private void initView() {
        ll_price = findViewById(R.id.ll_price);
        // The price row shows only for cusType 3 with anchorLevel 1; uploadData uses the same test
        // to decide whether to validate and send a price, so both places must change together.
        if (UserInfo.getUserInfo().cusType == 3) {
            if (UserInfo.getUserInfo().anchorLevel == 1) {
                ll_price.setVisibility(View.VISIBLE);
            }
        }
        rg_level = findViewById(R.id.rg_level);
        rg_model = findViewById(R.id.rg_model);
        // Model 0 is checked before rg_model gets its listener at 184, so this does not run
        // initGrade; the field is set by hand instead.
        rg_model.check(R.id.rb_model0);
        model = 0;
        et_remark = findViewById(R.id.et_remark);
        et_price = findViewById(R.id.et_price);
        tv_unit = findViewById(R.id.tv_unit);
        tv_fanwei = findViewById(R.id.tv_fanwei);

        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });

        mVideoView = findViewById(R.id.video_loader);
        imgAdd = findViewById(R.id.img_add);
        findViewById(R.id.layout_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPermissionOK()) {
                    // 996 is the request code that onActivityResult matches to take the recorded
                    // video.
                    VideoRecordActivity.comeIn(activity
                            , 996);
                }
            }
        });
        recycler_hot = findViewById(R.id.recycler_hot);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        recycler_hot.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(10)));
        recycler_hot.setLayoutManager(flowLayoutManager);

        // Keeps only labels whose id, as a string, appears in the user's anchorLabelIds; e.g. with
        // anchorLabelIds holding "5", label 5 is kept and label 6 dropped.
        for (GradeConfigBean.LabelsBean labels : configBeanList.labels) {
            if (UserInfo.getUserInfo().anchorLabelIds.contains(String.valueOf(labels.id))) {
                levels.add(labels);
            }
        }

        for (int i = 0; i < levels.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            radioButton.setText("  " + levels.get(i).name);
            // The button id is the label id, which lets the rg_level listener map checkedId back
            // to a subject.
            radioButton.setId(levels.get(i).id);
            radioButton.setTextColor(Color.WHITE);
            radioButton.setButtonDrawable(R.drawable.select_icon_radio_red);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.setMargins(DensityUtils.dp2px(activity, 50), 0, 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            rg_level.addView(radioButton, layoutParams);
            // The first subject is checked before the rg_level listener is set at 173, so
            // findlabel is called here directly and runs once, not twice. With no matching labels
            // no button is checked and label stays 0.
            if (i == 0) {
                radioButton.setChecked(true);
                label = levels.get(0).id;   //选取第一个作为科目加载数据
                findlabel(label);
            }
        }
        rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans levels for the checked id, so switching subjects requests that subject's
                // levels again.
                for (int i = 0; i < levels.size(); i++) {
                    if (levels.get(i).id == checkedId) {
                        label = levels.get(i).id;
                        findlabel(label);
                    }
                }
            }
        });
        rg_model.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_model0:
                        model = 0;
                        // findLabelBean stays null until the first findlabel reply arrives, and
                        // initGrade returns without rebuilding the list while it is null.
                        initGrade(findLabelBean);
                        break;
                    case R.id.rb_model1:
                        model = 1;
                        initGrade(findLabelBean);
                        break;
                    default:
                        break;
                }
            }
        });
        productView =  findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(activity));
        productView.setNestedScrollingEnabled(false);
        String unitName = "钻石/课时";
        tv_unit.setText(unitName);
        minPrice = 30;
        maxPrice = 300;
        tv_fanwei.setText("(最低可定" + minPrice + unitName + "，最高可定" + maxPrice + unitName);
        et_price.setText(String.valueOf(100));
    }

    private void initGrade(FindLabelBean findLabelBean) {
        if (findLabelBean == null) {
            return;
        }
        // The local list shadows the field; for a model value other than 0 or 1 it stays empty and
        // no level group is shown.
        List<Integer> model = new ArrayList<>();
        if (this.model == 0) {
            model = findLabelBean.getModel0();
        }else if (this.model == 1) {
            model = findLabelBean.getModel1();
        }
        // init runs on the full config each time the list is rebuilt, that is on every subject
        // reply and model switch.
        if (null != configBeanList) {
            configBeanList.init();
        }
        GradeConfigBean configBeanListNew = new GradeConfigBean();
        configBeanListNew.edu = new ArrayList<>();

        // Keeps the edu groups whose id is in the model list, e.g. a model0 of [1, 3] keeps groups
        // 1 and 3. The kept EduBean objects are the ones held in configBeanList, not copies.
        for (GradeConfigBean.EduBean eduBean : configBeanList.edu) {
            if (model.contains(eduBean.id)) {
                configBeanListNew.edu.add(eduBean);
            }
        }
        PublishGradeAdapter publishGradeAdapter = new PublishGradeAdapter(activity, configBeanListNew, model, null);
        productView.setAdapter(publishGradeAdapter);
    }

    /**
     * 获得一次性选中的所有等级,并以逗号分隔
     **/
    private String getAllSelectedGrade(GradeConfigBean gradeConfigBean) {
        // Walks every group of the full config, not only the shown ones, and collects the ids of
        // levels flagged isSelect in order; e.g. selected 4 and 7 give "4,7", and none gives an
        // empty string.
        List<Integer> tempList = new ArrayList<>();
        for (int i = 0; i < gradeConfigBean.edu.size(); i++) {
            for (int j = 0; j < gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.size(); j++) {
                if (gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.get(j).isSelect) {
                    tempList.add(gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.get(j).id);
                }
            }
        }
        return StringUtils.join(tempList, ",");
    }

    /**
     * 获得多选等级的父级年级(只需要一个父级)
     **/
    private int getparentLevelId(GradeConfigBean gradeConfigBean) {
        // Returns the parentId of the first selected level in group order, or -1 when none is
        // selected; uploadData treats -1 as no class chosen and otherwise sends it as
        // parentLevelId.
        for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
            for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean levelListBean : eduBean.anchorServiceLabelLevelList) {
                if (levelListBean.isSelect) {
                    return levelListBean.parentId;
                }
            }
        }
        return -1;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        // The content uri becomes a file path, then a file uri again for dealSelectdVideo, which
        // sets mVideoPath once more from that uri.
        if (requestCode == 996) {
            Uri uri = data.getData();
            mVideoPath = UriToPathUtil.getRealFilePath(this, uri);
            dealSelectdVideo(Uri.fromFile(new File(mVideoPath)));
        }
    }

    private void dealSelectdVideo(Uri uri) {
        if (uri != null) {
            mVideoPath = UriToPathUtil.getRealFilePath(this, uri);
            // Swaps the add icon for the video view and plays the clip at once; uploadData later
            // requires mVideoPath to be non-empty.
            mVideoView.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.GONE);
            mVideoView.setVideoURI(uri);
            mVideoView.requestFocus();
            mVideoView.start();
        }
    }

    /**
     * 上传
     */
    private void uploadData() {
        // Checks run in the order subject, parent level, level ids, video, then price; the first
        // failure shows a toast and returns before any request is made.
        Map<String, String> map = new HashMap();
        if (TextUtils.isEmpty(String.valueOf(label))) {
            showToast("请选择科目");
            return;
        }
        if (getparentLevelId(configBeanList) == -1) {
            showToast("请选择班级!");
            return;
        }
        if (TextUtils.isEmpty(getAllSelectedGrade(configBeanList))) {
            showToast("请选择班级!!");
            return;
        }
        if (TextUtils.isEmpty(mVideoPath)) {
            showToast("请选择MP4视频文件");
            return;
        }
        if (UserInfo.getUserInfo().cusType == 3) {
            if (UserInfo.getUserInfo().anchorLevel == 1) {
                //定价
                int price;
                try {
                    // The price must parse as an integer within minPrice..maxPrice inclusive: "30"
                    // and "300" pass, while "29", "301" and "12.5" fail with the same toast.
                    price = Integer.parseInt(et_price.getText().toString().trim());
                } catch (NumberFormatException e) {
                    showToast("价格在" + minPrice + "到" + maxPrice + "之间");
                    return;
                }
                if (price < minPrice || price > maxPrice) {
                    showToast("价格在" + minPrice + "到" + maxPrice + "之间");
                    return;
                }
                map.put("price", et_price.getText().toString().trim());
            }
        }
        // Location fields are read from static fields of MainTabHomeFragment at submit time.
        map.put("mactype", "2");
        map.put("adstype", "100");
        map.put("address", MainTabHomeFragment.address);
        map.put("city", MainTabHomeFragment.mCity);
        map.put("latitude", MainTabHomeFragment.latitude);
        map.put("longitude", MainTabHomeFragment.longitude);
        map.put("addetail", MainTabHomeFragment.addetail);
        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        map.put("label", String.valueOf(label));
        map.put("model", String.valueOf(model));
        // levelId is the comma-joined list of selected level ids, and parentLevelId is the parent
        // of the first of them.
        map.put("levelId", getAllSelectedGrade(configBeanList));
        map.put("parentLevelId", String.valueOf(getparentLevelId(configBeanList)));
        map.put("remark", et_remark.getText().toString().trim());
        //上传视频
        String url = com.ralviria.common.utils.ApiManager.baseUrl() + "service/anchor/add";
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                Log.i("TAG", "bytesWrite:" + totalBytes);
                Log.i("TAG", "contentLength" + remainingBytes);
                Log.i("TAG", (100 * totalBytes) / remainingBytes + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        // 上面的接口也可以如下实现
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long totalBytes, long remainingBytes, boolean done) {
                Log.i("TAG", "bytesWrite:" + totalBytes);
                Log.i("TAG", "contentLength" + remainingBytes);
                Log.i("TAG", 100 * totalBytes / remainingBytes + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                // The percent is 100 times the first argument over the second in long arithmetic,
                // then cast; e.g. 50 and 200 give 25.
                int progress = (int) ((100 * totalBytes) / remainingBytes);
                showProgress(progress + "%");
            }

            @Override
            public void onUIStart(long totalBytes, long remainingBytes, boolean done) {
                super.onUIStart(totalBytes, remainingBytes, done);
                // The start callback shows the waiting dialog and the finish callback hides it, so
                // the dialog spans the upload.
                showProgressDialog("请稍候...");
            }

            @Override
            public void onUIFinish(long totalBytes, long remainingBytes, boolean done) {
                super.onUIFinish(totalBytes, remainingBytes, done);
                hideProgressDialog();
            }
        };
        // 开始请求
        OKHttpUtils.doPostRequest(url, (HashMap<String, String>) map, initUploadFile(), uiProgressRequestListener,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("TAG", "error------> " + e.getMessage());
                        // The toast is posted through runOnUiThread because it is raised from the
                        // request callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read before switching threads. The activity closes on any
                        // parsed reply from a successful HTTP response; otherwise it stays open.
                        final String result = response.body().string();
                        final BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (entity == null || !response.isSuccessful()) {
                                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showToastAPP(entity.msg);
                                destroyActivity();
                            }
                        });
                    }
                }, "mediaFile");
    }

    private List<String> initUploadFile() {
        List<String> uploadFiles = new ArrayList<>();
        // A one-element list holding the video path; uploadData checks that the path is non-empty
        // before calling this.
        uploadFiles.add(mVideoPath);
        return uploadFiles;
    }

    /**
     * 科目查询
     */
    private void findlabel(int label) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        map.put("labelId", String.valueOf(label));
        // A progress dialog covers the request and is hidden on every reply, but findLabelBean and
        // the level list change only on success with data, so a failed lookup leaves the previous
        // subject's levels shown.
        HttpUtils.findlabel(map, new BaseEntityOb<FindLabelBean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog("");
            }

            @Override
            public void onDataDeal(boolean success, FindLabelBean data, String message) {
                hideProgressDialog();
                if (success && null != data) {
                    findLabelBean = data;
                    initGrade(findLabelBean);
                }
            }
        });
    }

}
