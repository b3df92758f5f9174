/*
 * Account settings screen: it shows the masked phone and offers password change, phone rebinding
 * and WeChat or QQ binding. Third-party login through ShareSdkUtils yields an openid and avatar,
 * which are posted through handler into bind. A password change opens
 * ForgotOrUpdatePasswordActivity for a result under request code 996, and onActivityResult sends
 * the returned phone, code and password to the same bind. bind adds app and device fields and
 * calls KsyHttp.bind. The type copied in onCreate limits third-party binding to type 1 users.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.login.QQInfo;
import com.ralviria.common.login.WeChatInfo;
import com.ralviria.common.utils.AndroidUtil;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.api.ShareSdkUtils;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号管理页面
 */
public class AccountManagerActivity extends BaseActivity {

    private TextView tvPhone, tvWechat, tvQQ;
    /**
     * A copy of the user's type taken in onCreate; the bind listeners read this copy when clicked.
     */
    private int type;

    @Override
    protected boolean isShowHeadBarLine(){
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("账号管理");
        setContentView(R.layout.activity_account_manage);
        // initView runs before type is assigned, which is fine because type is only read inside
        // click listeners.
        initView();

        type = UserInfo.getUserInfo().type;
        // This sets the full number; onResume, which runs after onCreate, masks it again when it
        // is 11 characters long.
        tvPhone.setText(UserInfo.getUserInfo().phone);
        tvWechat.setText(UserInfo.getUserInfo().nickname);
        tvQQ.setText(UserInfo.getUserInfo().nickname);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, so a number changed on the rebinding screens is
        // shown. For example, 13812345678 becomes 138****5678, keeping the first 3 and last 4
        // characters. Numbers of any other length keep whatever text was set before.
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        if (UserInfo.getUserInfo().phone.length()==11){
            tvPhone.setText(UserInfo.getUserInfo().phone.substring(0, 3) + "****" + UserInfo.getUserInfo().phone.substring(7, UserInfo.getUserInfo().phone.length()));
        }
    }

    private void initView() {
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        if (UserInfo.getUserInfo().phone.length()==11){
            tvPhone.setText(UserInfo.getUserInfo().phone.substring(0, 3) + "****" + UserInfo.getUserInfo().phone.substring(7, UserInfo.getUserInfo().phone.length()));
        }
        // 忘记/修改密码
        findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password screen only when a phone is bound; its result comes back to
                // onActivityResult under 996.
                if (!TextUtils.isEmpty(UserInfo.getUserInfo().phone)) {
                    Intent intent = new Intent(activity, ForgotOrUpdatePasswordActivity.class);
                    intent.putExtra("phone", UserInfo.getUserInfo().phone);
                    intent.putExtra("type", "修改密码");
                    jump2Activity(intent, 996);
                } else {
                    showToast("请先绑定手机号");
                }
            }
        });

        // 修改绑定手机号
        findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 leads to verification by SMS code; any other index leads to verification
                // by password.
                ItemsDialog dialog = new ItemsDialog(activity, new String[]{"通过原手机短信验证码验证", "通过登录密码验证"}, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int id) {
                        dialog.dismiss();
                        if (id == 0) {
                            jump2Activity(UpdatePhoneByCodeActivity.class);
                        } else {
                            jump2Activity(UpdatePhoneByPassActivity.class);
                        }
                    }
                });
                dialog.show();
            }
        });

        // 绑定微信
        findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Binding is refused for any user whose type is not 1.
                if (type != 1) {
                    showToast("手机用户才可以绑定");
                    return;
                }
                if (!ShareSdkUtils.isWXClientValid()) {
                    showToast("请先安装微信");
                    return;
                }
                ShareSdkUtils.loginWX(new ShareSdkUtils.PlatformListener<WeChatInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, WeChatInfo weChatInfo, String error) {
                        if (isSuccess && weChatInfo != null) {
                            // The request is posted through handler, so bind and its toasts start
                            // from the handler's thread rather than the login callback's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("openid", weChatInfo.id);
                                    map.put("img", weChatInfo.headImage);
                                    // bindtype tells the server the source: 1 here for WeChat, 2
                                    // for QQ, and 3 for the password flow in onActivityResult.
                                    map.put("bindtype", "1");
                                    map.put("phone", UserInfo.getUserInfo().phone);
                                    bind(map);
                                }
                            });
                        }
                    }
                });
            }
        });

        // 绑定qq
        findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type != 1) {
                    showToast("手机用户才可以绑定");
                    return;
                }
                ShareSdkUtils.loginQQ(new ShareSdkUtils.PlatformListener<QQInfo>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, QQInfo qqInfo, String error) {
                        if (isSuccess && qqInfo != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("openid", qqInfo.id);
                                    map.put("img", qqInfo.headImage);
                                    map.put("bindtype", "2");
                                    map.put("phone", UserInfo.getUserInfo().phone);
                                    bind(map);
                                }
                            });
                        }
                    }
                });
            }
        });

        // Finds tvWechat and tvQQ here, and onCreate fills them once initView returns.
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvWechat = (TextView) findViewById(R.id.tvWechat);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
    }


    private void bind(Map<String, Object> bindMap) {
        // Copies the caller's map, so the added fields do not change the map that was passed in.
        Map<String, Object> map = new HashMap<>(bindMap);
        // Falls back to "30000" when Constant.appid is null.
        map.put("appid",Constant.appid == null?"30000":Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));
        map.put("system", "ANDROID");
        map.put("type", UserInfo.getUserInfo().type);
        // The progress dialog opens when the request starts and closes on either outcome. The
        // message is always toasted, and the returned UserInfo is not used.
        KsyHttp.bind(map, new BaseEntityOb<UserInfo>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, UserInfo data, String msg) {
                hideDialog();
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a result only when it is RESULT_OK with data, and only for request code 996.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 996) { // 修改登录密码
                final String phone = data.getStringExtra("phone");
                final String code = data.getStringExtra("code");
                final String password = data.getStringExtra("password");
                Map<String, Object> map = new HashMap<>();
                map.put("bindtype", "3");
                map.put("phone", phone);
                map.put("code", code);
                map.put("pwd", password);
                // For password binding, the stored account fills openid and the stored image path
                // fills img.
                map.put("openid", UserInfo.getUserInfo().account);
                map.put("img", UserInfo.getUserInfo().imgPath);
                bind(map);
            }
        }
    }
}
