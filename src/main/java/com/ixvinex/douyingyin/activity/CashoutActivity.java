/*
 * Withdrawal screen. It shows the withdrawable amount passed in as cash and the chosen account,
 * and lets the user pick another account through WalletManageActivity. It also sends an SMS code
 * to the bound phone, with a 60-second countdown. cashout first checks the account, amount and
 * code on the device, then chains two requests. withdrawVerify checks the code, and only if it
 * succeeds does withdraw submit the amount. Success returns RESULT_OK and closes the screen.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.BankCodeUtils;
import com.ixvinex.douyingyin.utils.StringUtils;
import com.ralviria.common.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现：WalletActivity / WalletAgentActivity 带来可提现钻石 "cash" 和提现账户 "account"(BankBean)。
 * 先用绑定手机收到的验证码过 withdrawVerify，再提交 withdraw；点账户可到钱包管理另选。
 */
public class CashoutActivity extends BaseActivity {
    /**
     * Request code for the account picker, matched in onActivityResult.
     */
    private static final int CODE_ACCOUNT = 0xb1;

    private float cash;
    private BankBean account;
    private TextView tv_name, tv_accountCode, tv_code;
    private EditText et_mount, et_code;
    private int mCountdown;

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        getHeadBar().setTitle("提现");
        // Defaults to 0 when the extra is missing; then every positive amount fails the balance
        // check in cashout.
        cash = getIntent().getFloatExtra("cash", 0);
        // May be null; showAccount and cashout both handle the missing account.
        account = (BankBean) getIntent().getSerializableExtra("account");
        tv_name = findViewById(R.id.tv_name);
        tv_accountCode = findViewById(R.id.tv_accountCode);
        tv_code = findViewById(R.id.tv_code);
        et_mount = findViewById(R.id.et_mount);
        et_code = findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_diamond)).setText(StringUtils.format(cash));
        ((TextView) findViewById(R.id.tv_phone)).setText(UserInfo.getUserInfo().phone);
        showAccount();
        findViewById(R.id.ll_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletManageActivity.comeIn(activity, CODE_ACCOUNT);
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashout();
            }
        });
    }

    private void showAccount() {
        // With no account, the screen prompts the user to choose one and clears the account number
        // line.
        if (account == null) {
            tv_name.setText("请选择提现账户");
            tv_accountCode.setText("");
            return;
        }
        tv_name.setText(account.accountBank + " " + account.accountName);
        tv_accountCode.setText(BankCodeUtils.formatSpace(BankCodeUtils.formatPass(account.accountNum, 6, 4)));
    }

    /**
     * 验证码发到绑定的手机；state 4 为提现（1、2 改密码，3 合伙人，5 绑定手机）。
     */
    private void sendCode() {
        String phone = UserInfo.getUserInfo().phone;
        long uid = UserInfo.getUserInfo().uid;
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("phone", phone);
        map.put("state", "4");
        // The signed string is phone, then state 4, then uid, then the pay secret, matching the
        // map entries above.
        map.put("sign", MD5Util.encrypt2MD5String("phone=" + phone + "&state=4&uid=" + uid + "&paySecret=YOUR_PAY_SECRET"));
        KsyHttp.sendCode(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // Success shows a confirmation naming the bound phone; failure shows the server's
                // message.
                showToast(isSuccess ? "验证码已经发送至您的手机" + phone : msg);
            }
        });
        // The countdown starts as soon as the request is sent, not when it returns.
        // LoginMainActivity, by contrast, waits for success.
        mCountdown = 60;
        tv_code.setClickable(false);
        handler.post(countdown);
    }

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Post-decrement. Starting from 60, the first run shows 59 and the last shows 0, then
            // one more run restores the button: 61 runs in all.
            if (mCountdown-- > 0) {
                tv_code.setText("重新获取(" + mCountdown + ")");
                handler.postDelayed(this, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
            }
        }
    };

    private void cashout() {
        final String mount = et_mount.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        float money;
        try {
            // Empty or non-numeric input becomes 0 and is then caught by the money <= 0 check.
            money = Float.parseFloat(mount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (account == null) {
            showToast("请选择提现账户");
            return;
        }
        if (money <= 0) {
            showToast("请输入提现金额");
            return;
        }
        // Compares against the amount passed in; for example, with cash 100.5, an input of 100.6
        // is refused.
        if (money > cash) {
            showToast("超出可提现余额");
            return;
        }
        if (isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        HttpUtils.withdrawVerify(UserInfo.getUserInfo().phone, code, new BaseEntityOb<String>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (!isSuccess) {
                    showToast(msg);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                // The entered text is sent as typed, not the parsed float, so input such as 50.00
                // reaches the server unchanged.
                map.put("money", mount);
                HttpUtils.withdraw(map, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        showToast(msg);
                        if (isSuccess) {
                            setResult(RESULT_OK);
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a choice; the current account is then kept.
        if (requestCode == CODE_ACCOUNT && resultCode == RESULT_OK && data != null) {
            account = (BankBean) data.getSerializableExtra("data");
            showAccount();
        }
    }
}
