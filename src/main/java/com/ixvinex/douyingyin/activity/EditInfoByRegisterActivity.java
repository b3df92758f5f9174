/*
 * Lets a user set a nickname, choose a sex with a radio group and optionally pick a head image
 * from a gallery screen, then sends them to the server. initView wires the back, head and submit
 * buttons; the head button opens ImagePickActivity with request code 991, and onActivityResult
 * stores the first returned path in headUrl. The submit handler builds the request map and, when
 * headUrl names a readable file, runs a head upload alongside the info update and needs both to
 * succeed; otherwise it sends only the info update. On success the shared UserInfo is updated,
 * RESULT_OK is set and the screen closes.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.utils.LogTool;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.ShadowApiManager;
import com.ixvinex.douyingyin.model.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 编辑用户信息
 */
public class EditInfoByRegisterActivity extends BaseActivity {

    private ImageView ivHead;
    private EditText etNickName;
    private RadioGroup rg;

    @Override
    protected boolean isShowHeadBar() {
        // The head bar is not shown; the layout's ivBack, wired in initView, gives the back
        // action.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("编辑昵称");
        setContentView(R.layout.activity_edit_userinfo_by_register);
        initView();
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 991 is the request code onActivityResult checks to recognise this picker's
                // result.
                ImagePickActivity.comeIn(activity, false, 3, 991);
            }
        });
        etNickName = (EditText) findViewById(R.id.etNickName);
        rg = (RadioGroup) findViewById(R.id.rg);
        findViewById(R.id.ivEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname is trimmed first, so an empty or whitespace-only one stops with a
                // toast before any request.
                String nickName = etNickName.getText().toString().trim();
                if (isEmpty(nickName)) {
                    showToast("请输入昵称");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                map.put("nickname", nickName);
                // Sex is always sent: rbL checked gives 2, and any other state, including nothing
                // checked, gives 1.
                if (rg.getCheckedRadioButtonId() == R.id.rbL) {
                    map.put("sex", 2);
                } else {
                    map.put("sex", 1);
                }
                Observable<BaseEntity<UserInfo>> fileOb = null;
                if (isNotEmpty(headUrl)) {
                    File file = new File(headUrl);
                    // A path that no longer names a readable file falls back to the info-only
                    // request.
                    if (file.isFile() && file.canRead()) {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        MultipartBody.Part partStamp = MultipartBody.Part.createFormData("uid", String.valueOf(UserInfo.getUserInfo().uid));

                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);//表单类型
                        builder.addPart(part);
                        builder.addPart(partStamp);
                        MultipartBody body = builder.build();
                        LogTool.e("updateFile   updateFile");
                        fileOb = ShadowApiManager
                                .getApiServer(HttpUtils.ShadowApiServer.class)
                                .updateHeadImage("service/user/headimg", body);
                    }
                }
                if (fileOb != null) {
                    Observable<BaseEntity<UserInfo>> commonOb = ShadowApiManager
                            .getApiServer(HttpUtils.ShadowApiServer.class)
                            .updateInfo(map);
                    // Both requests run; mergeDelayError holds back an error until both have
                    // ended, and then onError runs instead of onComplete.
                    Observable<BaseEntity<UserInfo>> merge = Observable.mergeDelayError(fileOb, commonOb);
                    showDialog();
                    // Filled in onNext on the main thread because of observeOn, and read only in
                    // onComplete.
                    final List<BaseEntity<UserInfo>> result = new ArrayList<>();
                    merge
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseEntity<UserInfo>>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Registers the subscription with the activity through
                                    // addDisposable.
                                    activity.addDisposable(d);
                                }

                                @Override
                                public void onNext(BaseEntity<UserInfo> value) {
                                    if (value != null) {
                                        result.add(value);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideDialog();
                                    showToast("修改资料失败");
                                }

                                @Override
                                public void onComplete() {
                                    boolean isAllSuccess = true;
                                    for (BaseEntity<UserInfo> value : result) {
                                        LogTool.e("onNext   " + value);
                                        boolean isSuccess = false;
                                        // Success needs code 10000 and a non-null obj; each
                                        // successful response is applied to the cache in arrival
                                        // order even when the other fails, and an empty result
                                        // list counts as success.
                                        if (value.code == 10000 && value.obj != null) {
                                            isSuccess = true;
                                            UserInfo.getUserInfo().setInfo(value.obj);
                                        }
                                        isAllSuccess &= isSuccess;
                                    }
                                    hideDialog();
                                    if (isAllSuccess) {
                                        showToast("修改资料成功");
                                        setResult(Activity.RESULT_OK);
                                        destroyActivity();
                                    } else {
                                        showToast("修改资料失败");
                                    }
                                }
                            });
                } else {
                    // With no usable head image a single info request is sent; the server's
                    // message is shown, and success updates the cache, sets RESULT_OK and closes
                    // the screen.
                    HttpUtils.updateInfo(map, new BaseEntityOb<UserInfo>(activity) {

                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog();
                        }

                        @Override
                        public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                            hideDialog();
                            showToast(msg);
                            if (isSuccess) {
                                UserInfo.getUserInfo().setInfo(data);
                                setResult(Activity.RESULT_OK);
                                destroyActivity();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 991 with a non-empty Data_selectImages list changes
        // anything; its first path becomes headUrl and is shown in ivHead, and any other result
        // keeps the earlier choice.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 991) {
                if (data != null) {
                    ArrayList<String> selctedList = data.getStringArrayListExtra("Data_selectImages");
                    if (selctedList != null && selctedList.size() > 0) {
                        headUrl = selctedList.get(0);
                        ImageLoader.getInstance().load(activity, headUrl, ivHead);
                    }
                }
            }
        }
    }

    /**
     * Empty until an image is picked; an empty value makes the submit handler skip the upload.
     */
    private String headUrl = "";

}
