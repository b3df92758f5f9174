/*
 * Checks the user by password before the phone is changed. Tapping confirm sends the phone and
 * password to checkIphone with type "2"; on success it opens UpdatePhoneActivity with type "2" and
 * closes itself. Confirm is enabled only while the password field has text. The phone field is
 * prefilled from the cached user, or from a "phone" extra, which also locks it.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UpdatePhoneByPassActivity extends BaseActivity {


    private String phone, pass;
    private EditText etPass, etPhone;
    private TextView ivEnter;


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
        // Null when no extra is passed; the isEmpty check at the end of initView then leaves the
        // field editable.
        phone = getIntent().getStringExtra("phone");
        setContentView(R.layout.activity_update_phone_by_pass);
        initView();
    }

    private void initView() {

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etPass = findViewById(R.id.etPass);
        etPass.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Confirm depends only on the password field; an empty phone is caught in the click
            // handler instead.
            public void afterTextChanged(Editable s) {
                if (isNotEmpty(s.toString())) {
                    ivEnter.setEnabled(true);
                } else {
                    ivEnter.setEnabled(false);
                }
            }
        });

        etPhone = findViewById(R.id.etPhone);
        // The cached user's phone is shown by default and is replaced below if an extra was given.
        etPhone.setText(UserInfo.getUserInfo().phone);
        ivEnter = findViewById(R.id.ivEnter);
        ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so whitespace-only input fails the checks below.
                pass = etPass.getText().toString().trim();
                phone = etPhone.getText().toString().trim();

                if (isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }

                if (isEmpty(pass)) {
                    showToast("请输入密码");
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                // type "2" marks a password check, with the password sent as pwd. The code-based
                // screen sends type 1 with code instead.
                map.put("type", "2");
                map.put("phone", phone);
                map.put("pwd", pass);
                HttpUtils.checkIphone(map, new BaseEntityOb<String>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {


                        if (isSuccess) {
                            // Only type "2" is forwarded. UpdatePhoneActivity sends it with the
                            // new phone, and the lack of a phone extra keeps that field editable.
                            Intent i = new Intent(UpdatePhoneByPassActivity.this.activity, UpdatePhoneActivity.class);
                            i.putExtra("type", "2");
                            jump2Activity(i);
                            destroyActivity();
                        } else {
                            // On failure the screen stays open so the password can be retyped.
                            showToast(msg);
                        }
                    }
                });
            }
        });
        // Locks the field when the caller supplied a number, overriding the cached-user prefill.
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
        }
    }

}
