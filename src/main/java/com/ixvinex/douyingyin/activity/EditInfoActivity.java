/*
 * Shows the signed-in user's profile for editing and sends the changes to the server. onCreate
 * builds the views and listeners in initView, then fills them from UserInfo.getUserInfo() in
 * initData. The sex, birthday and city dialogs write their choice straight into the matching
 * TextView, and the image picker's crop result sets headUrl and the preview. update() reads every
 * field back into a request map. When headUrl names a readable file, a head-image upload and the
 * info update run together and both must succeed; otherwise only the info update runs, and on
 * success the shared UserInfo is updated, RESULT_OK is set and the screen closes.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.dialog.AreaChooseDialog;
import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.dialog.SexChooseDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.LogTool;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.ShadowApiManager;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.PhotoUtils;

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
public class EditInfoActivity extends BaseActivity {

    private ImageView ivHead;
    private EditText etNickName;
    private TextView tvId;
    private TextView tvSex;
    private TextView tvBir;
    private TextView tvCity;
    private EditText etAli;
    private EditText etSign;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("个人资料");
        setContentView(R.layout.activity_edit_userinfo);
        // initView must run before initData, because initData writes into the views that initView
        // looks up; the other order would hit null fields.
        initView();
        initData();
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
    }

    /**
     * Copies the cached user into the views; the head image is loaded only when imgPath is
     * non-empty, so the layout's default image stays otherwise.
     */
    private void initData() {
        UserInfo userInfo = UserInfo.getUserInfo();
        if (!TextUtils.isEmpty(userInfo.imgPath)) {
            ImageLoader.getInstance().loadHead(activity, userInfo.imgPath, ivHead);
        }
        etNickName.setText(userInfo.nickname);
        // Puts the cursor after the existing nickname so typing continues from its end.
        etNickName.setSelection(etNickName.getText().length());
        // Concatenating with an empty string turns the numeric uid into text for setText.
        tvId.setText("" + userInfo.uid);
        // Only 1 and 2 show a label. Any other value leaves the text empty, so update() does not
        // send sex for a user with no sex set.
        if (userInfo.sex == 1) {
            tvSex.setText("男");
        } else if (userInfo.sex == 2) {
            tvSex.setText("女");
        } else {
            tvSex.setText("");
        }
        tvBir.setText(userInfo.birthday);
        tvCity.setText(userInfo.city);

        etAli.setText(userInfo.aliCode);
        etSign.setText(userInfo.signature);
    }

    /**
     * Looks up every view, wires the click handlers and creates the image picker, which must exist
     * before startChooser, onActivityResult or onRequestPermissionsResult use it.
     */
    private void initView() {
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);

        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        TextView vEnter = (TextView) findViewById(R.id.vEnter);
        // The submit button only calls update(); all checks on the input happen there.
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        // On every layout pass, measures how far the window's visible frame ends above the root
        // view's bottom and hides the submit button when that gap exceeds 160 px. Example: root
        // height 1920 and r.bottom 1100 give invis 820, so vEnter is GONE; when r.bottom is back
        // at 1920, invis is 0 and it shows again.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
//r will be populated with the coordinates of your view that area still visible.
                rootLayout.getWindowVisibleDisplayFrame(r);
                int invis = rootLayout.getRootView().getHeight() - r.bottom;
                LogTool.e("invis    " + invis);
                if (invis > 160) {
                    vEnter.setVisibility(View.GONE);
                } else {
                    vEnter.setVisibility(View.VISIBLE);
                }
            }
        });
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChooser();
            }
        });
        etNickName = (EditText) findViewById(R.id.etNickName);
        tvId = (TextView) findViewById(R.id.tvId);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog is created on the first tap and reused; its listener is set again on
                // each tap and only writes into the matching TextView.
                if (sexChooseDialog == null) {
                    sexChooseDialog = new SexChooseDialog(activity);
                }
                sexChooseDialog.setOnClickListener(new SexChooseDialog.ClickListener() {
                    @Override
                    public void choose(BaseDialog dialog, SexChooseDialog.Sex sex) {
                        dialog.dismiss();
                        // This tag is the text update() compares with the two labels; any other
                        // tag means no sex is sent.
                        tvSex.setText(sex.tag);
                    }
                });
                sexChooseDialog.show();
            }
        });
        tvBir = (TextView) findViewById(R.id.tvBir);
        tvBir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateChooseDialog == null) {
                    dateChooseDialog = new DateChooseDialog(activity);
                }
                dateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        dialog.dismiss();
                        // The birthday text changes only when all three parts are chosen, joined
                        // with hyphens in year-month-day order using each part's toString.
                        if (year != null && month != null && day != null) {
                            tvBir.setText(year.toString() + "-" + month.toString() + "-" + day.toString());
                        }
                    }
                });
                dateChooseDialog.show();
            }
        });
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaChooseDialog == null) {
                    areaChooseDialog = new AreaChooseDialog(activity);
                }
                areaChooseDialog.setOnClickListener(new AreaChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, AreaChooseDialog.Area province, AreaChooseDialog.Area city, AreaChooseDialog.Area area) {
                        dialog.dismiss();
                        // Only the city name is kept; province and area are ignored, and a null
                        // city leaves the previous text.
                        if (city != null) {
                            tvCity.setText(city.name);
                        }
                    }
                });
                areaChooseDialog.show();
            }
        });
        etAli = (EditText) findViewById(R.id.etAli);
        etSign = (EditText) findViewById(R.id.etSign);
    }

    private ImagePicker imagePicker;

    /**
     * Every result is passed to the picker so it can handle results from the screens it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private Uri cropImageHead;
    private File fileCropHead = new File(Environment.getExternalStorageDirectory().getPath() + "/file_crop_head.jpg");
    /**
     * Path of the last cropped head image; empty means no new image, which makes update() skip the
     * upload.
     */
    private String headUrl = "";

    /**
     * Created lazily on the first tap in initView and reused afterwards.
     */
    private DateChooseDialog dateChooseDialog;
    private SexChooseDialog sexChooseDialog;
    private AreaChooseDialog areaChooseDialog;

    /**
     * Opens the picker; only onCropImage acts, so onPickImage and a denied permission change
     * nothing.
     */
    private void startChooser() {
        imagePicker.startChooser(this, new ImagePicker.Callback() {

            // 选择图片回调
            @Override
            public void onPickImage(Uri imageUri) {

            }

            // 裁剪图片回调
            @Override
            public void onCropImage(Uri imageUri) {
                Bitmap bitmapHead = PhotoUtils.getBitmapFromUri(imageUri, activity);
                // headUrl and the preview change only when the cropped URI decodes to a bitmap, so
                // a failed decode keeps any earlier choice.
                if (bitmapHead != null) {
                    // update() later wraps this path in a File; if it is not a readable file then,
                    // the upload is skipped.
                    headUrl = imageUri.getPath();
                    ivHead.setImageBitmap(bitmapHead);
                }
            }

            // 自定义裁剪配置
            @Override
            public void cropConfig(CropImage.ActivityBuilder builder) {
                builder
                        .setMultiTouchEnabled(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setRequestedSize(960, 540)
                        .setAspectRatio(1, 1);
            }

            // 用户拒绝授权回调
            @Override
            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

            }
        });
    }

    /**
     * Checks the nickname, builds the request map and picks between the two-request path and the
     * single update path depending on headUrl.
     */
    private void update() {
        String nickName = etNickName.getText().toString().trim();
        // The nickname is trimmed first, so an empty or whitespace-only one stops here with a
        // toast and nothing is sent.
        if (isEmpty(nickName)) {
            showToast("请输入昵称");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("nickname", nickName);
        // Maps the label back to its code, 女 to 2 and 男 to 1; any other text leaves sex out of the
        // map.
        if (isSame(tvSex.getText().toString().trim(), "女")) {
            map.put("sex", 2);
        } else if (isSame(tvSex.getText().toString().trim(), "男")) {
            map.put("sex", 1);
        }
        map.put("signature", etSign.getText().toString().trim());
        map.put("city", tvCity.getText().toString().trim());
        map.put("birthday", tvBir.getText().toString().trim());
        map.put("aliCode", etAli.getText().toString().trim());
        Observable<BaseEntity<UserInfo>> fileOb = null;
        if (isNotEmpty(headUrl)) {
            File file = new File(headUrl);
            // A path that no longer names a readable file falls back to the info-only request.
            if (file.isFile() && file.canRead()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                // Builds a multipart form with a "file" part carrying the image under its file
                // name and a "uid" part holding the uid as text.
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
            // mergeDelayError subscribes to both requests and holds back an error until both have
            // ended; if either fails, onError runs instead of onComplete, so the collected results
            // are never read.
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
                            // Registers the subscription with the activity through addDisposable.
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
                                // A response counts as success only with code 10000 and a non-null
                                // obj. setInfo runs for each successful one in arrival order, so
                                // with one success and one failure the cache is still updated but
                                // the screen stays open with a failure toast. If no values arrived
                                // at all, isAllSuccess stays true.
                                if (value.code == 10000 && value.obj != null) {
                                    isSuccess = true;
                                    UserInfo.getUserInfo().setInfo(value.obj);
                                }
                                isAllSuccess &= isSuccess;
                            }
                            hideDialog();
                            if (isAllSuccess) {
                                showToast("修改成功");
                                setResult(Activity.RESULT_OK);
                                destroyActivity();
                            } else {
                                showToast("修改失败");
                            }
                        }
                    });
        } else {
            // Without a usable head image only the info request is sent, through HttpUtils.
            HttpUtils.updateInfo(map, new BaseEntityOb<UserInfo>(activity) {

                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                    // The server's message is shown whatever the outcome; only success updates the
                    // cache, sets RESULT_OK and closes the screen.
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
}
