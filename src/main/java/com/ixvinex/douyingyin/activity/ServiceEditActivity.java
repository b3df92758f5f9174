/*
 * Edits an existing service: onCreate takes the service and grade config from intent extras. It
 * marks each label level whose id appears in the service's comma-separated productLabelLevelId,
 * and shows that group's levels in a grid where taps toggle selection. Submitting checks that at
 * least one level is selected, and for users with cusType 3 and anchorLevel 1 it also checks the
 * price range. It then posts a form to service/anchor/update. The post is multipart with the file
 * under "mediaFile" when onActivityResult has set a video path, and plain otherwise. On any
 * response the server's msg is shown and the screen closes.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.UriToPathUtil;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.fragment.MainTabHomeFragment;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.MyServiceBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ixvinex.douyingyin.view.CustomRadioButton;
import com.ixvinex.douyingyin.view.RadioGroup;
import com.scwang.smartrefresh.layout.util.DensityUtil;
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
import okhttp3.Callback;
import okhttp3.Response;

public class ServiceEditActivity extends BaseActivity {

    private EditText et_price;
    private LinearLayout ll_price;
    private VideoView mVideoView;
    private String mVideoPath = "";
    private TextView tv_fanwei, tv_unitname;
    private EditText et_remark;
    private RecyclerView recycler_hot;
    private BaseAdapter<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean, BaseHolder> adapterHot;
    /**
     * Holds the same bean objects that live in gradeConfigBean, so toggling isSelect here is
     * exactly what getAllSelectedGrade later reads back.
     */
    private List<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean> allListHot = new ArrayList<>();

    private MyServiceBean myServiceBean;
    private GradeConfigBean gradeConfigBean;
    /**
     * Inclusive price bounds checked in uploadData; initView sets them again to the same 30 and
     * 300.
     */
    private int minPrice = 30, maxPrice = 300;

    private ImageView imgAdd;
    private RadioGroup rg_tag;

    /**
     * The extra keys must match the ones onCreate reads, and the caller gets the result back under
     * REQUEST_CODE.
     */
    public static void comeIn(Activity context, MyServiceBean bean, GradeConfigBean bean2, int REQUEST_CODE) {
        Intent intent = new Intent(context, ServiceEditActivity.class);
        intent.putExtra("MyServiceBean", bean);
        intent.putExtra("GradeConfigBean", bean2);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Starts without extras, so onCreate finds no MyServiceBean and closes the screen straight
     * away.
     */
    public static void comeIn(Context context) {
        Intent intent = new Intent(context, ServiceEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myServiceBean = (MyServiceBean) getIntent().getSerializableExtra("MyServiceBean");
        gradeConfigBean = (GradeConfigBean) getIntent().getSerializableExtra("GradeConfigBean");
        if (myServiceBean == null) {
            // Opened without a service to edit: the screen has nothing to show.
            destroyActivity();
            return;
        }
        // Without a grade config the grid stays empty.
        if (gradeConfigBean != null) {
            // Only the first group whose id equals the service's parent level id is shown, because
            // of the break below.
            for (GradeConfigBean.EduBean eduBean : gradeConfigBean.edu) {
                if (eduBean.id == myServiceBean.productLabelParentLevelId) {
                    for (GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean : eduBean.anchorServiceLabelLevelList) {
                        // Matching is by text, so a stored "3,7" marks the levels with ids 3 and
                        // 7. An entry such as " 7" with a space would not match.
                        List<String> mLists = Arrays.asList(myServiceBean.productLabelLevelId.split(","));
                        if (mLists.contains(String.valueOf(bean.id))) {
                            bean.isSelect = true;
                        }
                    }
                    allListHot.addAll(eduBean.anchorServiceLabelLevelList);
                    break;
                }
            }
        }
        getHeadBar().setTitle("编辑");
        setContentView(R.layout.activity_service_edit);
        initView();
        initAdapterHot();
    }

    private void initView() {
        ll_price = findViewById(R.id.ll_price);
        // The price row is shown under the same cusType 3 and anchorLevel 1 condition that
        // uploadData uses to validate and send the price.
        if (UserInfo.getUserInfo().cusType == 3) {
            if (UserInfo.getUserInfo().anchorLevel == 1) {
                ll_price.setVisibility(View.VISIBLE);
            }
        }

        CustomRadioButton rb = findViewById(R.id.rb);
        rb.setText(myServiceBean.productLabelName);

        tv_unitname = findViewById(R.id.tv_unitname);
        //老师留言
        et_remark = findViewById(R.id.et_remark);
        et_remark.setText(myServiceBean.remark);
        //价格
        et_price = findViewById(R.id.et_price);
        // The formatf2i call at the end of initView replaces this text.
        et_price.setText(String.valueOf((int) myServiceBean.price));


        rg_tag = findViewById(R.id.rg_tag);
        // Keeps the checked button's text in selectRadio.
        rg_tag.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                selectRadio = radioButton.getText().toString();
            }
        });

        //提交
        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });


        mVideoView = findViewById(R.id.video_loader);
        imgAdd = findViewById(R.id.img_add);
        //上传视频
        findViewById(R.id.layout_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording starts only when permissions are granted; the result comes back in
                // onActivityResult under VIDEO_REQUEST_CODE.
                if (isPermissionOK()) {
                    VideoRecordActivity.comeIn(activity, VIDEO_REQUEST_CODE);
                }
            }
        });


        tv_fanwei = findViewById(R.id.tv_fanwei);
        recycler_hot = findViewById(R.id.recycler_grade);
        FlowLayoutManager mFlowLayout = new FlowLayoutManager();
        // Three columns with 10dp spacing between level items.
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        recycler_hot.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(10)));
        recycler_hot.setLayoutManager(manager);
        String unitname = "钻石/课时";
        tv_unitname.setText(unitname);
        minPrice = 30;
        maxPrice = 300;
        // The hint is built from the same minPrice and maxPrice that uploadData checks, so the
        // text and the check stay in step.
        tv_fanwei.setText("(最低可定" + minPrice + unitname + "，最高可定" + maxPrice + unitname);
        et_price.setText(StringUtils.formatf2i(myServiceBean.price));
    }

    private void initAdapterHot() {
        // The adapter is built once over allListHot; later calls only redraw it.
        if (adapterHot == null) {
            adapterHot = new BaseAdapter<GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean, BaseHolder>(
                    R.layout.item_layout_subject_hot, allListHot) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    String keyname = allListHot.get(position).name;
                    TextView tvName = helper.getView(R.id.tvName);
                    tvName.setText(keyname);
                    // The background drawable shows the level's isSelect flag.
                    if (allListHot.get(position).isSelect) {
                        helper.getView(R.id.ll_root).setBackgroundResource(R.drawable.common_shape_corner5_publish_blank2);
                    } else {
                        helper.getView(R.id.ll_root).setBackgroundResource(R.drawable.common_shape_corner5_publish_blank1);
                    }
                }
            };
            recycler_hot.setAdapter(adapterHot);
            adapterHot.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping flips the shared bean's flag and redraws the whole list.
                    GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean bean = allListHot.get(position);
                    bean.isSelect = !bean.isSelect;
                    adapterHot.notifyDataSetChanged();
                }
            });
        }
        adapterHot.notifyDataSetChanged();
    }

    // 获取选中的平台年级
    private String getAllSelectedGrade() {
        // Walks every group in the config, not only the displayed one, and joins the selected ids
        // with commas. For example, selected 3 and 7 give "3,7", and no selection gives an empty
        // string, which uploadData rejects.
        List<Integer> tempList = new ArrayList<>();
        for (int i = 0; i < gradeConfigBean.edu.size(); i++) {
            for (int j = 0; j < gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.size(); j++) {
                if (gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.get(j).isSelect) {
                    tempList.add(gradeConfigBean.edu.get(i).anchorServiceLabelLevelList.get(j).id);
                }
            }
        }
        return org.apache.commons.lang3.StringUtils.join(tempList, ",");
    }

    private static final int VIDEO_REQUEST_CODE = 996;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data leave the previous video choice unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == VIDEO_REQUEST_CODE) {
                Uri videoUri = data.getData();
                // The stored file path is what makes uploadData send a multipart request instead
                // of a plain form.
                mVideoPath = UriToPathUtil.getRealFilePath(this, videoUri);
                dealSelectdVideo(Uri.fromFile(new File(mVideoPath)));
            }
        }
    }

    /**
     * Swaps the add image for the video view and plays the chosen file.
     */
    private void dealSelectdVideo(Uri videoUri) {
        if (videoUri != null) {
            mVideoPath = UriToPathUtil.getRealFilePath(this, videoUri);
            mVideoView.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.GONE);
            mVideoView.setVideoURI(videoUri);
            mVideoView.requestFocus();//调度焦点
            mVideoView.start();  //开始播放视频
        }
    }

    private String selectRadio = "";

    private void uploadData() {
        Map<String, String> map = new HashMap<>();
        // Selection is required before anything else is checked.
        if (TextUtils.isEmpty(getAllSelectedGrade())) {
            showToast("请选择班级");
            return;
        }
        if (UserInfo.getUserInfo().cusType == 3) {
            if (UserInfo.getUserInfo().anchorLevel == 1) {
                int price;
                // For example, "45" passes the range check. "20" fails, and "abc" or an empty
                // field becomes -1 and fails too; each failure shows the range toast.
                try {
                    price = Integer.parseInt(et_price.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input counts as out of range
                    price = -1;
                }
                if (price < minPrice || price > maxPrice) {
                    showToast("价格在" + minPrice + "到" + maxPrice + "之间");
                    return;
                }
                // Other users send no price key at all.
                map.put("price", et_price.getText().toString().trim());
            }
        }

        map.put("mactype", "2");
        map.put("adstype", "100");


        // Location comes from static fields of MainTabHomeFragment, holding whatever that fragment
        // last stored.
        map.put("address", MainTabHomeFragment.address);
        map.put("city", MainTabHomeFragment.mCity);
        map.put("latitude", MainTabHomeFragment.latitude);
        map.put("longitude", MainTabHomeFragment.longitude);
        map.put("addetail", MainTabHomeFragment.addetail);

        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        map.put("label", String.valueOf(myServiceBean.productLabelId));
        map.put("levelId", getAllSelectedGrade());
        map.put("parentLevelId", String.valueOf(myServiceBean.productLabelParentLevelId));
        map.put("remark", et_remark.getText().toString().trim());
        // The service id tells the server which record to update.
        map.put("id", String.valueOf(myServiceBean.id));


        String action = com.ralviria.common.utils.ApiManager.baseUrl() + "service/anchor/update";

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

        // Drives the dialog for the multipart upload: it is shown on start, shows a percent on
        // progress and is hidden on finish. For example, 512 of 2048 bytes gives 100*512/2048 =
        // 25, shown as "25%".
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", 100 * bytesWrite / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");

                int mProgress = (int) ((100 * bytesWrite) / contentLength);
                showProgress(mProgress + "%");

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

        // No recorded video means a plain form post that opens its own dialog; otherwise the
        // dialog is handled by uiProgressRequestListener.
        if (TextUtils.isEmpty(mVideoPath)) {
            showProgressDialog("请稍候...");
            // The cast works because map was created as a HashMap.
            OKHttpUtils.doPostRequest(action, (HashMap<String, String>) map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("TAG", "error------> " + e.getMessage());
                    // OkHttp delivers callbacks off the main thread, so toasts and view changes
                    // are posted with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    hideProgressDialog();
                    // The body is read once and parsed as BaseEntity. The screen then shows its
                    // msg and closes whatever status the server reported.
                    String result = response.body().string();
                    BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(entity.msg);
                            destroyActivity();
                        }
                    });

                }
            });
        } else {
            // Sends the same fields plus the single video path, with the file under the form name
            // "mediaFile".
            OKHttpUtils.doPostRequest(action, (HashMap<String, String>) map, initUploadFile(),
                    uiProgressRequestListener, new Callback() {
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
                    // This reads and parses the body the same way as the plain post.
                    String result = response.body().string();
                    BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showToastAPP(entity.msg);
                            destroyActivity();

                        }
                    });

                }
            }, "mediaFile");
        }

    }

    /**
     * Wraps mVideoPath in a one-element list, the form the upload call takes.
     */
    private List<String> initUploadFile() {
        List<String> fileNames = new ArrayList<>();
        fileNames.add(mVideoPath);
        return fileNames;
    }

}
