/*
 * Lets the signed-in user manage their own matching videos: it pages through them in a two-column
 * grid, deletes one after a confirmation dialog, and uploads a newly recorded video with a sex
 * option and the text from etWeixin. The upload path runs from the upload button, which checks
 * that field and the agreement box, to VideoRecordActivity started with request code 996, then
 * onActivityResult turns the returned Uri into a file path and uploadData posts it as multipart
 * "media_file" while a progress dialog is shown. A successful upload reloads page 1 and a
 * successful delete redraws the grid. The page counter and allList are shared by the pull
 * handlers, loadData and the adapter.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.utils.UriToPathUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.UserInfo;
import com.zx.uploadlibrary.listener.ProgressListener;
import com.zx.uploadlibrary.listener.impl.UIProgressListener;
import com.zx.uploadlibrary.utils.OKHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HeartModelActivity extends BaseActivity {

    private RecyclerView recycler;
    private BaseAdapter<ItemVideo, BaseHolder> adapter;
    private ProxyLayout<View> proxyLayout;

    private List<ItemVideo> allList = new ArrayList<>();
    /**
     * Page sent to getMyMatchingMedia. Pulling down resets it to 1, which makes loadData clear
     * allList first; pulling up increments it, so the next page is appended.
     */
    private int page = 1;
    /**
     * Set in onActivityResult and read by initUploadFile to build the list of files to upload.
     */
    private String mVideoPath;
    private View rootLayout;
    private EditText etWeixin;
    private RadioGroup radioGroupSex;
    private CheckBox cb_approve;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("心动模式");
        setContentView(R.layout.activity_heart_model);
        initView();
        loadData();

    }

    private void initView() {
        cb_approve = findViewById(R.id.cb_approve);
        etWeixin = findViewById(R.id.et_weixin);
        radioGroupSex = findViewById(R.id.rb_sex);
        // The girl option is pre-selected, so uploadData sends "2" unless the boy button is
        // chosen.
        radioGroupSex.check(R.id.rb_girl);
        rootLayout = findViewById(R.id.rootLayout);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        // The grid's own vertical scrolling is turned off; the refresh and load-more drags are
        // handled by proxyLayout, which wraps rootLayout rather than the recycler.
        recycler.setLayoutManager(new GridLayoutManager(activity,2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout = new ProxyLayout<>(activity, rootLayout);

        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up asks for the next page; because page is no longer 1, loadData appends
                // instead of replacing.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
        findViewById(R.id.tv_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.comeIn(activity,"https://img.app.example/suipai/serviceIntro/html/index.html");
            }
        });
        findViewById(R.id.iv_gift_packs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(GiftPacksActivity.class);
            }
        });

        ImageView fab = findViewById(R.id.fab);
        Glide.with(activity).asGif().load(R.drawable.xindonfuli2).into(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(HeartGiftActivity.class);
            }
        });

        findViewById(R.id.iv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(etWeixin.getText().toString().trim())){
                    showToast("请选择填写微信号码");
                    return;
                }
                if(!cb_approve.isChecked()){
                    showToast("您还没有阅读并同意服务协议");
                    return;
                }
                 // Recording starts only when isPermissionOK returns true; 996 must match the
                 // requestCode checked in onActivityResult or the recorded video is never
                 // uploaded.
                 if(isPermissionOK()){
                     VideoRecordActivity.comeIn(activity, 996);
                 }
            }
        });
    }

    private void loadData() {

        HttpUtils.getMyMatchingMedia(UserInfo.getUserInfo().uid, page, new BaseEntityOb<List<ItemVideo>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, List<ItemVideo> data, String msg) {
                // On page 1 the old items are dropped before the new ones are added, so a refresh
                // replaces the list while later pages are appended.
                if (page == 1) {
                    allList.clear();
                }
                List<ItemVideo> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data;
                }
                initAdapter(resultlist);
                // A page of 20 or more items allows pulling up for more; a shorter page, a failure
                // or null data turns load-more off.
                if (resultlist != null && resultlist.size() >= 20) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (!allList.isEmpty()) {
                    proxyLayout.showContentView();
                }
                // Ends the drag animation whether the request succeeded or not.
                proxyLayout.dragFinish();
            }
        });

    }

    private void initAdapter(List<ItemVideo> data) {

        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            // Built once around allList; later calls only notify it of changes.
            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_history_video, allList) {

                @Override
                protected void convert(BaseHolder helper, final int position) {
                    final ItemVideo item = allList.get(position);
                    TextView view = helper.getView(R.id.tvValue);
                    ImageView ivCover = helper.getView(R.id.iv_cover);
                    TextView tv_verfity = helper.getView(R.id.tv_verfity);
                    tv_verfity.setVisibility(View.VISIBLE);
                    // verfity 1 and 2 each show a status label; any other value hides it.
                    if (item.verfity == 1) {
                        tv_verfity.setText("审核未通过");
                    } else if (item.verfity == 2) {
                        tv_verfity.setText("审核中");
                    } else {
                        // Views are recycled, so the label is made visible again before each
                        // bind and only hidden here.
                        tv_verfity.setVisibility(View.INVISIBLE);
                    }

                    ImageLoader.getInstance().load(activity,
                            item.picturePath,
                            ivCover,
                            new RequestOptions().placeholder(R.drawable.icon_placeholder_video)
                                    .error(R.drawable.icon_placeholder_video).centerCrop()
                    );


                    ImageView imgDel = helper.getView(R.id.iv_del);
                    imgDel.setVisibility(View.VISIBLE);
                    imgDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NoticeDialog noticeDialog = new NoticeDialog(activity);
                            noticeDialog.setMsg("确定要删除此视频吗？");
                            noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                @Override
                                public void enter(BaseDialog dialog) {
                                    dialog.dismiss();
                                    Map<String, Object> map = new HashMap<>();
                                    ItemVideo item = allList.get(position);

                                    // The delete request carries the current user's fields plus
                                    // the video id as "mid"; a null or empty phone is sent as "".
                                    map.put("phone", TextUtils.isEmpty(UserInfo.getUserInfo().phone) ? "" : UserInfo.getUserInfo().phone);
                                    map.put("uid", UserInfo.getUserInfo().uid);
                                    map.put("nickname", UserInfo.getUserInfo().nickname);
                                    map.put("sex", UserInfo.getUserInfo().sex);
                                    map.put("system", "android");
                                    map.put("type", UserInfo.getUserInfo().type);
                                    map.put("mid", item.id);

                                    HttpUtils.delMyMatchingMedia(map, new BaseEntityOb<Object>(activity) {
                                        @Override
                                        public void onDataDeal(boolean isSuccess, Object data, String msg) {
                                            // The server's message is shown on success and failure
                                            // alike; only success removes the row and redraws.
                                            showToast(msg);
                                            if (isSuccess) {
                                                allList.remove(position);
                                                initAdapter();
                                            }

                                        }
                                    });
                                }
                            });
                            noticeDialog.show();
                        }
                    });

                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(activity, CommonVideoActivity.class);
                    // The whole list and the tapped index are passed, so the player can start at
                    // that video; the cast picks the Serializable putExtra overload and holds
                    // because allList is created as an ArrayList.
                    intent.putExtra("data", (ArrayList<ItemVideo>) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "关注");
                    activity.startActivity(intent);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("111");
        // Only a successful result that carries data, and only for request code 996, leads to an
        // upload.
        if (resultCode == RESULT_OK && data != null) {
            System.out.println("222");
            if (requestCode == 996) {
                Uri videoUri = data.getData();
                // The recorded video's Uri is converted to a file path; uploadData refuses an
                // empty path with a toast.
                mVideoPath = UriToPathUtil.getRealFilePath(this, videoUri);
                uploadData(mVideoPath);
            }
        }
    }

    /**
     * Wraps the single recorded file in the list form that doPostRequest takes.
     */
    private List<String> initUploadFile() {
        List<String> fileNames = new ArrayList<>();
        fileNames.add(mVideoPath);
        return fileNames;
    }

    /**
     * 上传
     */
    private void uploadData(String mVideoPath) {
        if (TextUtils.isEmpty(mVideoPath)) {
            showToast("请选择要上传的视频");
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        // Sent as "subtitle": "1" when rb_boy is checked, "2" for any other state, including the
        // default rb_girl.
        map.put("subtitle", radioGroupSex.getCheckedRadioButtonId()==R.id.rb_boy ? "1" : "2");
        map.put("wxh", etWeixin.getText().toString().trim());

        // Target is the shared API base URL plus the edit-matching-media path.
        String address = com.ralviria.common.utils.ApiManager.baseUrl() + "service/media/editMatchMedia";

        ProgressListener progressResponseListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite) / contentLength + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
            }
        };
        UIProgressListener uiProgressRequestListener = new UIProgressListener() {
            @Override
            public void onUIProgress(long bytesWrite, long contentLength, boolean done) {
                Log.i("TAG", "bytesWrite:" + bytesWrite);
                Log.i("TAG", "contentLength" + contentLength);
                Log.i("TAG", (100 * bytesWrite / contentLength) + " % done ");
                Log.i("TAG", "done:" + done);
                Log.i("TAG", "================================");
                // Multiplying before dividing keeps the long arithmetic from truncating:
                // 50,000,000 of 200,000,000 bytes gives 100*50,000,000/200,000,000 = 25, shown as
                // "25%".
                int progress = (int) ((100 * bytesWrite) / contentLength);
                showProgress(progress + "%");
            }

            @Override
            public void onUIStart(long bytesWrite, long contentLength, boolean done) {
                // The dialog opened here is closed in onUIFinish, so the two calls bracket the
                // upload.
                super.onUIStart(bytesWrite, contentLength, done);
                showProgressDialog("请稍候...");
            }

            @Override
            public void onUIFinish(long bytesWrite, long contentLength, boolean done) {
                super.onUIFinish(bytesWrite, contentLength, done);
                hideProgressDialog();
            }
        };

        // The map cast holds because it is created as a HashMap; the file list is sent under the
        // form field name "media_file".
        OKHttpUtils.doPostRequest(address, (HashMap<String, String>) map, initUploadFile(), uiProgressRequestListener, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.i("TAG", "error------> " + e.getMessage());
                // runOnUiThread puts the toast on the main thread whatever thread delivers this
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "上传失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full once and parsed into a BaseEntity for its code and
                // message.
                String result = response.body().string();
                final BaseEntity entity = JsonUtil.fromJson(result, BaseEntity.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 10000 counts as success here: page goes back to 1 and the list
                        // reloads so the new video appears; the message is shown either way.
                        if (entity.code == 10000) {
                            page=1;
                            loadData();
                        }
                        showToast(entity.msg);
                    }
                });
            }
        }, "media_file");

    }

}
