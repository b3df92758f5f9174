/*
 * Lets the signed-in user bind a new phone number. Tapping resend starts a 60-second countdown and
 * requests an SMS code; tapping confirm sends the phone and code to exchangeIphone. The countdown
 * is a runnable that reposts itself every second, plus a handler that decrements the shared timer
 * field and restores the resend button at zero. The optional "type" and "phone" extras come from
 * the launching screen: UpdatePhoneByCodeActivity passes type "1" and UpdatePhoneByPassActivity
 * passes "2" after their own checks. On success the returned UserInfo replaces the cached one and
 * the screen closes.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.MD5Util;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneActivity extends BaseActivity {


    /**
     * phone starts as the "phone" extra and is overwritten from etPhone on each send or confirm.
     * type is the "type" extra and is forwarded unchanged to exchangeIphone.
     */
    private String phone,code,type;
    private EditText etCode, etPhone;
    private TextView ivEnter, tv_timer, tv_resend;
    /**
     * Seconds left in the resend countdown. The handler decrements it before display and resets it
     * to 60 at zero, so the next countdown starts full.
     */
    private int timer = 60;
    public static final int MESSAGE_timer = 100;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main looper and may touch the views directly.
     */
    protected Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_timer) {
                // Pre-decrement: the first tick shows (59) and the sixtieth shows (0), and the
                // reset block below runs while handling that same message.
                tv_timer.setText("(" + --timer + ")");
                if (timer <= 0) {
                    timer = 60;
                    // run() queues its next delayed call before this message is handled, so
                    // removing it here is what stops the ticking.
                    mHandle.removeCallbacks(runnable);
                    tv_timer.setText("");
                    tv_resend.setClickable(true);
                    tv_resend.setText("重新发送");
                    tv_resend.setTextColor(getResources().getColor(R.color.common_colorBlack));
                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Sends one tick message, then schedules itself again one second later. This repeats
            // until the handler removes the pending run at zero.
            Message msg = Message.obtain(mHandle, MESSAGE_timer);
            mHandle.sendMessage(msg);
            mHandle.postDelayed(this, 1000);
        }
    };

    /**
     * Starts the countdown at once, with the first tick not delayed, and greys out resend so it
     * cannot be tapped again until the handler makes it clickable at zero.
     */
    private void postTimer() {
        //这里会每1秒执行一次操作
        mHandle.post(runnable);
        tv_resend.setClickable(false);
        tv_resend.setText("重新发送");
        tv_resend.setTextColor(getResources().getColor(R.color.common_colorTextHint));

    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar
                //默认状态栏字体颜色为黑色
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras may be absent, in which case getStringExtra returns null; the later
        // TextUtils.isEmpty checks cover that.
        type = getIntent().getStringExtra("type");
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_update_phone);
        initView();
    }

    private void initView() {

        tv_timer = findViewById(R.id.tv_timer);
        tv_resend = findViewById(R.id.tv_resend);
        // Only an empty phone is rejected here; otherwise the countdown starts and a code is
        // requested for the bind-phone purpose.
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                }
                postTimer();
                loadData("绑定手机号");
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etCode = findViewById(R.id.etCode);
        etCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Once any code is typed, the resend controls are hidden and confirm is enabled.
            // Clearing the code brings them back and disables confirm.
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(s.toString())) {
                    tv_resend.setVisibility(View.GONE);
                    tv_timer.setVisibility(View.GONE);
                    ivEnter.setEnabled(true);
                } else {
                    tv_resend.setVisibility(View.VISIBLE);
                    tv_timer.setVisibility(View.VISIBLE);
                    ivEnter.setEnabled(false);
                }
            }
        });

        etPhone = findViewById(R.id.etPhone);
        ivEnter = findViewById(R.id.ivEnter);
        ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of whitespace counts as empty.
                code = etCode.getText().toString().trim();
                phone = etPhone.getText().toString().trim();

                if (isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }

                if (isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                // A missing type is sent as an empty string rather than left out of the map.
                map.put("type", TextUtils.isEmpty(type) ? "" : type);
                map.put("phone", phone);
                map.put("code", code);
                HttpUtils.exchangeIphone(map, new BaseEntityOb<UserInfo>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {

                        System.out.println(isSuccess);
                        System.out.println(data != null ? data.phone : null);
                        System.out.println(msg);

                        // Success needs both the flag and a non-null user. A success with no data
                        // falls to the toast branch and shows the server message.
                        if (isSuccess && data != null) {
                            UserInfo.getUserInfo().setInfo(data);
                            destroyActivity();
                        } else {
                            showToast(msg);
                        }

                    }
                });

            }
        });

        // A phone passed in by the caller is shown and locked against editing. Without it the
        // field stays editable for the new number.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
        }

    }

    /**
     * Builds and sends the send-code request. It maps the purpose text to a state code, signs
     * phone, state and uid with an MD5 digest, and toasts the server message whatever the result.
     */
    private void loadData(String type) {
        phone = etPhone.getText().toString().trim();

        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("phone", phone);
        String state = "";
        // Purposes map to state "2", "1" and "5", and any other text leaves state empty. This
        // screen always passes "绑定手机号", so state here is "5".
        if (isSame(type, "找回密码")) {
            state = "2";
        } else if (isSame(type, "修改密码")) {
            state = "1";
        } else if (isSame(type, "绑定手机号")) {
            state = "5";
        }
        map.put("state", state);


        // Fields are joined in fixed order. For example, phone 123 and uid 7 give
        // phone=123&state=5&uid=7&paySecret=…. The phone, state and uid here are the same values
        // put in the map, so a change to one must be made in both.
        StringBuilder builder = new StringBuilder();
        builder.append("phone=").append(phone).append("&");
        builder.append("state=").append(state).append("&");
        builder.append("uid=").append(UserInfo.getUserInfo().uid).append("&");
        builder.append("paySecret=").append("PAY_SECRET_PLACEHOLDER");

        String sign = MD5Util.encrypt2MD5String(builder.toString());
        showLog("sign   " + sign);
        map.put("sign", sign);


        KsyHttp.sendCode(map, new BaseEntityOb<String>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // The message is shown on success and on failure alike. A countdown that has
                // already started keeps running even if sending fails.
                showToast(msg);
            }
        });
    }

}
