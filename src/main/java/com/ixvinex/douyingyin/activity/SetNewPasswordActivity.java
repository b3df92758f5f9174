/*
 * Lets a user who already has a phone number and SMS code choose a new password, then logs them in
 * with it. comeIn puts the phone and code into the intent, and onCreate copies them into fields
 * before initView wires the views. The confirm button checks both entries, then sends pwd, phone
 * and code through KsyHttp.forgotPassword. Only if that call succeeds does it start a
 * PhoneLoginRunnable login with the new password. On login success the phone is cached under
 * "Key_LoginPhone", RESULT_OK is set and the screen closes.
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
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.PhoneLoginRunnable;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：设置新密码
 *
 */
public class SetNewPasswordActivity extends BaseActivity {
    /**
     * Extra keys shared by comeIn, which writes them, and onCreate, which reads them back; both
     * sides must use the same keys.
     */
    public static String PHONE_NO = "PHONE_NO";
    public static String SMS_CODE = "SMS_CODE";
    /**
     * Filled from the launching intent in onCreate; getStringExtra gives null when the extra is
     * absent.
     */
    private String phone;
    private String code;
    private EditText etPassword1, etPassword2;
    private ImageView iv_clear_pass1, iv_clear_pass2;
    private TextView ivEnter;

    /**
     * Launches with startActivity, so the caller is not registered to receive the result set on
     * success.
     */
    public static void comeIn(Context context, String phone,String code) {
        Intent intent = new Intent(context, SetNewPasswordActivity.class);
        intent.putExtra(PHONE_NO, phone);
        intent.putExtra(SMS_CODE, code);
        context.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        // Dark status-bar icons, content drawn without system-window padding, and keyboardEnable
        // so ImmersionBar adjusts the layout when the soft keyboard opens.
        mImmersionBar
                .statusBarDarkFont(true)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       Intent intent =  getIntent();
        // Read before initView so the click handlers built there can use phone and code.
        phone = intent.getStringExtra(PHONE_NO);
        code = intent.getStringExtra(SMS_CODE);
        // The layout must be set before initView, because findViewById finds nothing until it is
        // inflated.
        setContentView(R.layout.activity_setnewpassword);
        initView();
    }

    private void initView() {
        iv_clear_pass1 = findViewById(R.id.iv_clear_pass1);
        // etPassword1 is only assigned further down in initView; this still works because no click
        // can arrive before initView returns.
        iv_clear_pass1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword1.setText("");
            }
        });
        iv_clear_pass2 = findViewById(R.id.iv_clear_pass2);
        iv_clear_pass2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword2.setText("");
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etPassword1 = findViewById(R.id.etPassword1);
        etPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its space so
                // the field does not shift.
                if (isNotEmpty(s.toString())) {
                    iv_clear_pass1.setVisibility(View.VISIBLE);
                } else {
                    iv_clear_pass1.setVisibility(View.INVISIBLE);
                }
            }
        });
        etPassword2 = findViewById(R.id.etPassword2);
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
        ivEnter = findViewById(R.id.ivEnter);
        ivEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed, so spaces at the ends are neither checked nor sent,
                // and a field of only spaces counts as empty.
                final String password1 = etPassword1.getText().toString().trim();
                String password2 = etPassword2.getText().toString().trim();
                // Checks run in order (empty, mismatch, length), and the first one that fails
                // shows its toast and stops. Example: "abc" twice passes the first two but fails
                // the length check, since 3 < 6; lengths 6 to 20 inclusive pass.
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
                Map<String, Object> map = new HashMap<>();
                map.put("pwd", password1);
                map.put("phone", phone);
                map.put("code", code);
                // Reset request with the new password plus the phone and SMS code passed in by
                // comeIn.
                KsyHttp.forgotPassword(map, new BaseEntityOb<Map<String, String>>(activity) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog appears when the reset request starts.
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                        if (isSuccess) {

                            //登录
                            Map<String, Object> map = new HashMap<>();
                            map.put("pwd", password1);
                            map.put("phone",phone);
                            map.put("key", "YOUR_API_KEY");
                            map.put("stcret", "YOUR_API_SECRET");
                            // onStart is left empty, so the login opens no dialog of its own.
                            new PhoneLoginRunnable(activity) {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onError(String msg) {
                                    hideDialog();
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess() {
                                    hideDialog();
                                    // The phone is cached before the screen closes.
                                    CacheUtil.getInstance().put("Key_LoginPhone", phone);
                                    setResult(Activity.RESULT_OK);
                                    destroyActivity();
                                }
                            }.login(3, map);
                        } else {
                            showToast(msg);
                        }
                        // Runs on both branches once the reset response has been handled.
                        hideDialog();
                    }
                });
            }
        });
    }
}
