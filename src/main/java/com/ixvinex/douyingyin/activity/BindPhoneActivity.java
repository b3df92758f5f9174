/*
 * Checks a phone number by SMS code and hands it back to the caller. sendCode disables the resend
 * button, starts a 60-second countdown on the shared handler and requests a code with state 5,
 * signed by an MD5 over phone, state and uid plus the pay secret. checkCode sends the number and
 * code to the server. On success it returns RESULT_OK with the number in the extra phone; on
 * failure it shows the server's message.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ralviria.common.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号：短信验证码校验通过后，以 RESULT_OK 把 "phone" 交回调用方（由调用方去绑定）。
 * 传入的 "phone" 是当前手机号，预先填好。
 */
public class BindPhoneActivity extends BaseActivity {
    private EditText etPhone, etCode;
    private TextView tv_resend;
    /**
     * Seconds left before the resend button comes back.
     */
    private int timer;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Pre-decrement. Starting from 60, the first run shows 59, the text counts down to 1,
            // and the run that reaches 0 restores and enables the button.
            if (--timer > 0) {
                tv_resend.setText(timer + "秒后重发");
                handler.postDelayed(this, 1000);
            } else {
                tv_resend.setText("重新发送");
                tv_resend.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("绑定手机号");
        setContentView(R.layout.activity_bind_phone);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tv_resend = findViewById(R.id.tv_resend);
        etPhone.setText(getIntent().getStringExtra("phone"));
        tv_resend.setOnClickListener(v -> sendCode());
        findViewById(R.id.ivEnter).setOnClickListener(v -> checkCode());
    }

    private void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        // The button is disabled before the request, so repeated taps cannot start a second
        // countdown. The countdown runs whether or not the send succeeds.
        tv_resend.setEnabled(false);
        timer = 60;
        handler.post(countDown);
        String state = "5";
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("phone", phone);
        map.put("state", state);
        // The signed string lists phone, state and uid in that order, then the pay secret; it must
        // match the values put in the map above.
        map.put("sign", MD5Util.encrypt2MD5String("phone=" + phone + "&state=" + state + "&uid="
                + UserInfo.getUserInfo().uid + "&paySecret=" + "YOUR_PAY_SECRET"));
        KsyHttp.sendCode(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                showToast(msg);
            }
        });
    }

    private void checkCode() {
        final String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        HttpUtils.checkCode(phone, code, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    // phone was captured before the request, so the number returned is the one
                    // that was checked, even if the field has been edited since.
                    setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
    }
}
