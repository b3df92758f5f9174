/*
 * Registration screen: the user sets a password for a phone number verified by SMS code,
 * optionally with an inviter id. After checking the two entries, the confirm button looks at the
 * cached UserInfo. If it has no uid yet, HttpUtils.initLogin is called first with appid, IMEI and
 * system, its result is stored with setInfo, and then regist runs; otherwise regist runs directly.
 * regist sends uid, password, phone, IMEI, code and shareUid through
 * PhoneLoginWithRegisterRunnable. On success it caches the phone, opens SetGradeActivity and
 * closes. onActivityResult does the same jump for request code 996.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.PhoneLoginWithRegisterRunnable;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.utils.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述： 设置密码
 */
public class SetPasswordActivity extends BaseActivity {
    /**
     * Extra keys used by comeIn to write values and by onCreate to read them; YQ_UID carries the
     * value later sent as shareUid.
     */
    public static String PHONE_NO = "PHONE_NO";
    public static String SMS_CODE = "SMS_CODE";
    public static String YQ_UID = "YQ_UID";
    private String phone;
    private String code;
    /**
     * Null when the intent has no YQ_UID extra; regist passes it on unchanged as shareUid.
     */
    private String yqid;
    private EditText etPassword1, etPassword2;
    private ImageView iv_clear_pass1, iv_clear_pass2;
    private TextView ivEnter;

    public static void comeIn(Context context, String phone, String code, String yqid) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(PHONE_NO, phone);
        intent.putExtra(SMS_CODE, code);
        intent.putExtra(YQ_UID, yqid);
        context.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initView, because regist reads phone, code and yqid from these
        // fields.
        phone = getIntent().getStringExtra(PHONE_NO);
        code = getIntent().getStringExtra(SMS_CODE);
        yqid = getIntent().getStringExtra(YQ_UID);
        getHeadBar().setTitle("注册");
        // The layout is inflated before initView, which depends on findViewById.
        setContentView(R.layout.activity_setpassword);
        initView();

    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All views are looked up before any listener is attached, so each handler below can refer
        // to them.
        etPassword1 = findViewById(R.id.etPassword1);
        etPassword2 = findViewById(R.id.etPassword2);
        iv_clear_pass1 = findViewById(R.id.iv_clear_pass1);
        iv_clear_pass2 = findViewById(R.id.iv_clear_pass2);

        ivEnter = findViewById(R.id.ivEnter);
        ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before checking, so a field holding only spaces counts as empty.
                final String password1 = etPassword1.getText().toString().trim();
                String password2 = etPassword2.getText().toString().trim();
                // Checks run in order (empty, mismatch, length), and the first failure shows its
                // toast and returns. Example: "12345" twice fails only the length check, since 5 <
                // 6; 6 to 20 characters pass.
                if (isEmpty(password1) || isEmpty(password2)) {
                    showToast("请输入密码");
                    return;
                }
                if (!password1.equals(password2)) {
                    showToast("两次输入的密码不一致");
                    return;
                }
                if (password1.length() < 6 || password1.length() > 20){
                    showToast("密码长度不符合要求");
                    return;
                }
                //注册
                if(UserInfo.getUserInfo().uid <=0){
                    // Runs when the cached user has no uid (0 or below): a uid is obtained first,
                    // because regist sends UserInfo's uid.
                    Map<String, Object> map = new HashMap<>();
                    // The device identity sent here is appid from Constant, the IMEI from
                    // AndroidUtil and the fixed system "ANDROID".
                    map.put("appid", Constant.appid);
                    map.put("imei", AndroidUtil.getIMEI(activity));
                    map.put("system", "ANDROID");
                    HttpUtils.initLogin(map, new BaseEntityOb<UserInfo>(activity) {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog is not hidden here on success; regist's callbacks hide it
                            // when registration ends.
                            showDialog();
                        }

                        @Override
                        public void onDataDeal(boolean isSuccess, UserInfo data,String msg) {
                            // A success flag alone is not enough; data must also be non-null.
                            // setInfo copies it into the shared UserInfo, so the uid that regist
                            // reads is now set.
                            if (isSuccess && data != null) {
                                UserInfo.getUserInfo().setInfo(data);
                                regist();
                            }else{
                                hideDialog();
                                showToast(msg);
                            }
                        }
                    });
                }else{
                    // A uid already exists, so registration runs directly.
                    regist();
                }

            }
        });

        iv_clear_pass1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword1.setText("");
            }
        });
        iv_clear_pass2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword2.setText("");
            }
        });
        etPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its layout
                // space.
                if (isNotEmpty(s.toString())) {
                    iv_clear_pass1.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pass1.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(s.toString())) {
                    iv_clear_pass2.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pass2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Reads the password from etPassword1 again, trimmed the same way as in the confirm check. It
     * also reads uid from the shared UserInfo, which must already be set by initLogin or earlier.
     */
    private void regist() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("password", etPassword1.getText().toString().trim());
        map.put("phone", phone);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("code", code);
        // Inviter id from the YQ_UID extra; null when none was given.
        map.put("shareUid", yqid);
        map.put("key", "YOUR_API_KEY");
        map.put("stcret", "YOUR_API_SECRET");
        new PhoneLoginWithRegisterRunnable(activity) {
            @Override
            public void onStart() {
                // Shows the progress dialog when the registration login starts.
                showDialog();
            }

            @Override
            public void onError(String msg) {
                hideDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess() {
                // On success: hide the dialog, cache the phone under "Key_LoginPhone", open
                // SetGradeActivity, then close this screen.
                hideDialog();
                CacheUtil.getInstance().put("Key_LoginPhone", phone);
                jump2Activity(SetGradeActivity.class);
                destroyActivity();
            }
        }.login(4, map);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 996) {
            setResult(Activity.RESULT_OK);
            jump2Activity(SetGradeActivity.class);
            destroyActivity();
        }
    }
}
