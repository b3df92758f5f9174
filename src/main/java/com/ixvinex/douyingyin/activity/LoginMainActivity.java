/*
 * Sign-in screen with three routes. The phone route checks for an 11-digit number starting with 1,
 * then sends a password or an SMS code through PhoneLoginRunnable as type 3. WeChat (1) and QQ (2)
 * authorise through ShareSdkUtils, and ThirdListener then signs in with the platform profile. If
 * the user is still not logged in after that, LoginBindingActivity is opened, and its result is
 * registered through PhoneLoginWithRegisterRunnable as type 4. Phone and registration successes
 * cache the number for prefill. Every success sets RESULT_OK and closes the screen.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.login.BaseInfo;
import com.ralviria.common.login.QQInfo;
import com.ralviria.common.login.WeChatInfo;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.PhoneLoginRunnable;
import com.ixvinex.douyingyin.api.PhoneLoginWithRegisterRunnable;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.api.ThirdLoginRunnable;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ralviria.common.utils.AndroidUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 登录：手机号+验证码或手机号+密码，或微信/QQ授权（无手机号的账号先绑定手机号并注册）；登录成功后以 RESULT_OK 关闭。
 */
public class LoginMainActivity extends BaseActivity {
    /**
     * Request code for LoginBindingActivity, matched in onActivityResult.
     */
    private static final int REQUEST_BIND = 997;
    private EditText etPhone, etCode, etPassword;
    private TextView tv_resend, tv_switch;
    private View ll_code;
    /**
     * Flipped by tv_switch; it decides whether phoneLogin reads the password or the code.
     */
    private boolean byPassword;
    private int timer;

    /**
     * 验证码倒计时：每秒一次，到 0 时恢复重新发送。
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement. sendCode shows (60) and posts with a delay, so later runs show 59
            // down to 1, and the run that reaches 0 re-enables the button.
            if (--timer > 0) {
                tv_resend.setText("(" + timer + ")");
                handler.postDelayed(this, 1000);
            } else {
                tv_resend.setEnabled(true);
                tv_resend.setText("重新发送");
            }
        }
    };

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.statusBarDarkFont(true).fitsSystemWindows(false).keyboardEnable(true).init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        etPassword = findViewById(R.id.etPassword);
        ll_code = findViewById(R.id.ll_code);
        tv_resend = findViewById(R.id.tv_resend);
        tv_switch = findViewById(R.id.tv_switch);
        // Prefilled with the last number that signed in or registered successfully.
        etPhone.setText(CacheUtil.getInstance().getString("Key_LoginPhone"));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v.getId());
            }
        };
        // One listener serves all eight views; onViewClick dispatches on the view id.
        for (int id : new int[]{R.id.ivBack, R.id.tv_resend, R.id.tv_switch, R.id.ivEnter,
                R.id.tv_register, R.id.tv_forget, R.id.tv_wx, R.id.tv_qq}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void onViewClick(int id) {
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.tv_resend) {
            sendCode();
        } else if (id == R.id.tv_switch) {
            // Each tap flips the mode: it shows either the password field or the code row, and the
            // toggle text names the other mode.
            byPassword = !byPassword;
            ll_code.setVisibility(byPassword ? View.GONE : View.VISIBLE);
            etPassword.setVisibility(byPassword ? View.VISIBLE : View.GONE);
            tv_switch.setText(byPassword ? "验证码登录" : "密码登录");
        } else if (id == R.id.ivEnter) {
            phoneLogin();
        } else if (id == R.id.tv_register) {
            jump2Activity(RegisterActivity.class);
        } else if (id == R.id.tv_forget) {
            Intent intent = new Intent(activity, ForgotOrUpdatePasswordActivity.class);
            intent.putExtra("type", "找回密码");
            jump2Activity(intent);
        } else if (id == R.id.tv_wx) {
            ShareSdkUtils.loginWX(new ThirdListener<WeChatInfo>(1));
        } else if (id == R.id.tv_qq) {
            ShareSdkUtils.loginQQ(new ThirdListener<QQInfo>(2));
        }
    }

    /**
     * @return 格式正确的手机号，否则提示并返回 null
     */
    private String checkPhone() {
        String phone = etPhone.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast("请输入手机号码");
            return null;
        }
        // The whole string must be 1 followed by 10 digits, 11 in total. 12345678901 passes;
        // 2345678901 or 1234567890 fails.
        if (!Pattern.matches("^(1)\\d{10}$", phone)) {
            showToast("请输入正确的手机号码");
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        HttpUtils.loginMain(phone, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                // The countdown starts only when sending succeeds; the server's message is shown
                // either way.
                if (isSuccess) {
                    timer = 60;
                    tv_resend.setEnabled(false);
                    tv_resend.setText("(" + timer + ")");
                    // Posted with a delay, so (60) stays on screen for a full second before the
                    // first tick.
                    handler.postDelayed(countdown, 1000);
                }
                showToast(msg);
            }
        });
    }

    private void phoneLogin() {
        final String phone = checkPhone();
        if (phone == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // Only one of pwd or code goes into the map, never both.
        if (byPassword) {
            String password = etPassword.getText().toString().trim();
            if (isEmpty(password)) {
                showToast("请输入密码");
                return;
            }
            map.put("pwd", password);
        } else {
            String code = etCode.getText().toString().trim();
            if (isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            map.put("code", code);
        }
        map.put("key", "YOUR_API_KEY");
        map.put("stcret", "YOUR_API_SECRET");
        // Signs in as type 3. onStart shows the progress dialog, and both outcomes hide it again
        // through loginFailed or loginDone.
        new PhoneLoginRunnable(activity) {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onError(String msg) {
                loginFailed(msg);
            }

            @Override
            public void onSuccess() {
                // The number is cached only after a successful sign-in.
                CacheUtil.getInstance().put("Key_LoginPhone", phone);
                loginDone();
            }
        }.login(3, map);
    }

    private void loginFailed(String msg) {
        hideDialog();
        showToast(msg);
    }

    private void loginDone() {
        hideDialog();
        // The result is set before finishing, so a caller that used toLogin(requestCode) receives
        // RESULT_OK.
        setResult(RESULT_OK);
        destroyActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled binding does nothing, and the user stays on this screen.
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
            register(data);
        }
    }

    /**
     * 用 LoginBindingActivity 返回的手机号、验证码、密码和邀请人注册第三方账号，同 SetPasswordActivity。
     */
    private void register(Intent data) {
        final String phone = data.getStringExtra("phone");
        Map<String, Object> map = new HashMap<>();
        // The uid is the one the preceding third-party sign-in left in UserInfo.
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("password", data.getStringExtra("password"));
        map.put("phone", phone);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("code", data.getStringExtra("code"));
        // The extra yquid is sent as shareUid.
        map.put("shareUid", data.getStringExtra("yquid"));
        map.put("key", "YOUR_API_KEY");
        map.put("stcret", "YOUR_API_SECRET");
        // Registers and signs in as type 4, with the same dialog handling and outcomes as
        // phoneLogin.
        new PhoneLoginWithRegisterRunnable(activity) {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onError(String msg) {
                loginFailed(msg);
            }

            @Override
            public void onSuccess() {
                CacheUtil.getInstance().put("Key_LoginPhone", phone);
                loginDone();
            }
        }.login(4, map);
    }

    /**
     * 微信(1)/QQ(2)授权完成后用其账号登录；授权失败时提示 ShareSDK 的消息。
     */
    private class ThirdListener<T extends BaseInfo> implements ShareSdkUtils.PlatformListener<T> {
        /**
         * 1 for WeChat or 2 for QQ; it is sent as the map's type and also passed to login.
         */
        private final int loginType;

        ThirdListener(int loginType) {
            this.loginType = loginType;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onDataDeal(final boolean isSuccess, final T info, final String msg) {
            // Moved onto the UI thread because the outcome shows toasts and dialogs and starts
            // activities.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A success with null info is treated as a failure, and the platform's message
                    // is shown.
                    if (!isSuccess || info == null) {
                        showToast(msg);
                        return;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("openid", info.id);
                    map.put("nickname", info.nickName);
                    map.put("img", info.headImage);
                    map.put("sex", info.sex);
                    map.put("type", loginType);
                    map.put("key", "YOUR_API_KEY");
                    map.put("stcret", "YOUR_API_SECRET");
                    new ThirdLoginRunnable(activity) {
                        @Override
                        public void onStart() {
                            showDialog();
                        }

                        @Override
                        public void onError(String msg) {
                            loginFailed(msg);
                        }

                        @Override
                        public void onSuccess() {
                            // A logged-in UserInfo means sign-in is complete. Otherwise the dialog
                            // is closed and binding is opened; its result returns through
                            // REQUEST_BIND to register.
                            if (UserInfo.getUserInfo().isLogin()) {
                                loginDone();
                            } else {
                                hideDialog();
                                jump2Activity(LoginBindingActivity.class, REQUEST_BIND);
                            }
                        }
                    }.login(loginType, map);
                }
            });
        }
    }
}
