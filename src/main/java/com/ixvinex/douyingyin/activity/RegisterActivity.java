/*
 * Runs phone sign-up. The resend link checks the phone and asks the server for an SMS code, and
 * starts a 60-tick countdown when the reply carries one. The next button works only when the
 * agreement box is ticked, and then runs a chain of callbacks. An optional invite code is looked
 * up as a user id, the SMS code is checked with the server, and a login is initialised if the
 * shared UserInfo has no uid yet. Finally the phone is checked again and the phone, code and
 * invite code are handed to SetPasswordActivity. Each step runs only when the previous server call
 * succeeds, and a failure stops the chain with a toast.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private EditText etPhone; // 手机号

    private EditText etCode; // 验证码

    private EditText etYquid;// 邀请code

    private TextView ivEnter; // 下一页

    private String phone;

    private String code;

    private String yquid;// 邀请码

    private CheckBox ck_xieyi;

    private TextView tv_timer;

    private TextView tv_resend;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("注册");
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        ck_xieyi = (CheckBox) findViewById(R.id.ck_xieyi);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        // Only checks that the field is non-empty here; sendCode applies the full format check
        // through veriPhone before any request.
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login_phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(login_phone)) {
                    showToast("请输入手机号");
                    return;
                }
                sendCode();
            }
        });
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(LoginMainActivity.class);
                finish();
            }
        });
        findViewById(R.id.tv_xieyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.comeIn(activity, "https://app.example/service/clause");
            }
        });
        findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.comeIn(activity, "https://app.example/service/ysxy");
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etCode = (EditText) findViewById(R.id.etCode);
        etYquid = (EditText) findViewById(R.id.etYquid);
        ivEnter = (TextView) findViewById(R.id.ivEnter);
        ivEnter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The agreement checkbox gates the whole next-step chain; without it no server
                // call is made.
                if (ck_xieyi.isChecked()) {
                    getUserInfoByYquid();
                } else {
                    showToast("请勾选用户协议和隐私政策");
                }

            }
        });
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone = (EditText) findViewById(R.id.etPhone);
        // While a code is typed, the resend link and countdown are hidden; they reappear once the
        // field is cleared, so the user can request another code.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(s.toString())) {
                    tv_resend.setVisibility(View.GONE);
                    tv_timer.setVisibility(View.GONE);
                } else {
                    tv_resend.setVisibility(View.VISIBLE);
                    tv_timer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Last link of the next-button chain, reached from onEnterClick. The phone format is checked
     * again because the field may have been edited since the code was sent. The three trimmed
     * values are passed as entered, and the invite code may be empty.
     */
    private void toNextPage() {
        if (veriPhone()) {
            String etPhoneStr = etPhone.getText().toString().trim();
            String etCodeStr = etCode.getText().toString().trim();
            String etYquidStr = etYquid.getText().toString().trim();
            SetPasswordActivity.comeIn(activity, etPhoneStr, etCodeStr, etYquidStr);
            destroyActivity();
        }
    }

    // 先根据邀请码得到用户信息,为了确保这个邀请码是真实存在的
    private void getUserInfoByYquid() {
        String yquid = etYquid.getText().toString().trim();
        if (TextUtils.isEmpty(yquid)) {
            verification();
        } else {
            // Parsed as a long user id, so an invite code with non-digits shows a toast
            // instead of the lookup; an empty code skips the lookup entirely.
            long uid;
            try {
                uid = Long.parseLong(yquid);
            } catch (NumberFormatException e) {
                showToast("请输入正确的邀请码");
                return;
            }
            // A lookup that fails or returns no user shows the server message and stops, so an
            // unknown invite code never reaches code verification.
            HttpUtils.getUserInfo(uid, new BaseEntityOb<UserInfo>() {
                @Override
                public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                    if (isSuccess && data != null) {
                        verification();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }

    /**
     * 验证验证码
     */
    private void verification() {
        String etPhoneStr = etPhone.getText().toString().trim();
        String etCodeStr = etCode.getText().toString().trim();
        // An empty code is rejected locally without a request. The phone is sent without a format
        // check here because toNextPage checks it at the end.
        if (TextUtils.isEmpty(etCodeStr)) {
            showToast("请输入验证码");
        } else {
            HttpUtils.checkCode(etPhoneStr, etCodeStr, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String data, String msg) {
                    if (isSuccess) {
                        onEnterClick();
                    } else {
                        showToast(msg);
                    }
                }
            });
        }
    }


    /**
     * Each MESSAGE_timer tick decrements timer before showing it, so from 60 the first tick shows
     * (59) and the sixtieth shows (0). At that point the count resets to 60 for the next request,
     * the repeating runnable is removed, and the resend link becomes clickable and black again.
     */
    protected Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_timer:
                    tv_timer.setText("(" + --timer + ")");
                    if (timer <= 0) {
                        timer = 60;
                        mHandle.removeCallbacks(runnable);
                        tv_timer.setText("");
                        tv_resend.setClickable(true);
                        tv_resend.setText("重新发送");
                        tv_resend.setTextColor(getResources().getColor(R.color.common_colorBlack));
                    }
                    break;
            }
        }
    };
    /**
     * Seconds left in the countdown; mHandle decrements it on each tick and resets it to 60 when
     * it reaches zero.
     */
    private int timer = 60;
    public static final int MESSAGE_timer = 100;

    /**
     * Sends one tick at once and then reschedules itself every 1000 ms on the same handler until
     * mHandle removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain(mHandle, MESSAGE_timer);
            mHandle.sendMessage(msg);
            mHandle.postDelayed(this, 1000);
        }
    };

    /**
     * Starts the countdown and greys out the resend link with hint colouring; it stays unclickable
     * until mHandle re-enables it.
     */
    private void postTimer() {
        mHandle.post(runnable);
        tv_resend.setClickable(false);
        tv_resend.setText("重新发送");
        tv_resend.setTextColor(getResources().getColor(R.color.common_colorTextHint));
    }

    // 登录
    private void onEnterClick() {
        // A uid of zero or less in the shared UserInfo means there is no session yet. In that case
        // a login is initialised with the app id, device IMEI and platform before continuing; an
        // existing session goes straight to toNextPage.
        if (UserInfo.getUserInfo().uid <= 0) {
            // 初始化登录
            Map<String, Object> map = new HashMap<>();
            map.put("appid", Constant.appid);
            map.put("imei", AndroidUtil.getIMEI(activity));
            map.put("system", "ANDROID");
            HttpUtils.initLogin(map, new BaseEntityOb<UserInfo>(activity) {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                }

                @Override
                public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                    if (isSuccess && data != null) {
                        // Stores the returned user in the shared UserInfo before moving on, so
                        // later screens see the new uid.
                        UserInfo.getUserInfo().setInfo(data);
                        toNextPage();
                    } else {
                        hideDialog();
                        showToast(msg);
                    }
                }
            });
        } else {
            toNextPage();
        }
    }

    private boolean veriPhone() {
        String phone = etPhone.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        } else if (!Pattern.matches("^(1)\\d{10}$", phone)) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void sendCode() {
        if (!veriPhone()) {
            return;
        }
        String phone = etPhone.getText().toString().trim();
        HttpUtils.loginMain(phone, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                String c = "";
                // c stays empty unless the request succeeded with data, so a failed request falls
                // to the last branch and shows the server message.
                if (isSuccess && data != null) {
                    c = data.get("c");
                    final String code = data.get("s");
                    final String msg2 = data.get("2s");
                    // The countdown starts only when the reply carries a non-empty s value.
                    if (!TextUtils.isEmpty(code)) {
                        postTimer();
                    }
                }
                // Only code 11000 gets a local message, saying the phone is already registered;
                // 12000 and every other code show the server's message.
                if (isSame("12000", c)) {
                    showToast(msg);
                } else if (isSame("11000", c)) {
                    showToast("该手机号已经注册");
                } else {
                    showToast(msg);
                }
            }
        });
    }

}
