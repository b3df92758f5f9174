/*
 * Lets the user add a new bank payout account or edit an existing one. If the launching intent
 * carries a BankBean under ACCOUNT, the screen runs in edit mode. It then fills the fields from
 * that bean and saves through accountUpdate, and otherwise through accountAdd. The chosen bank is
 * kept as a CommonItemBean in the bank label's tag, and both the prefill lookup and the
 * bottom-sheet picker write it there. On submit, the fields are checked in a fixed order before
 * the request map is built.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.dialog.BottomChooseDialog;
import com.ixvinex.douyingyin.model.BankBean;
import com.ixvinex.douyingyin.model.CommonItemBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.NumSpaceTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankInfoActivity extends BaseActivity {


    /**
     * Intent extra key for the account being edited. Without it the screen adds a new account.
     */
    public static final String ACCOUNT = "ACCOUNT";
    private TextView vEnter;
    private EditText et_bankName;
    private EditText et_name;
    private EditText et_bankCode;
    private EditText etUid;
    private TextView tv_bankType;
    /**
     * Fixed bank choices with codes 1 to 14. Both the picker and the prefill lookup use them, so
     * initBank must run before initData.
     */
    private List<CommonItemBean> mBankType = new ArrayList<>();

    private BottomChooseDialog bankTypeDailog;
    /**
     * Null in add mode. This single field decides the title, the prefill and which save endpoint
     * is called.
     */
    private BankBean accountBean;


    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBank();
        accountBean = (BankBean) getIntent().getSerializableExtra(ACCOUNT);
        if (accountBean == null) {
            getHeadBar().setTitle("添加");
        } else {
            getHeadBar().setTitle("编辑");
        }
        setContentView(R.layout.activity_bank_info);
        initView();
        initData();
    }

    private void initBank() {
        mBankType.add(new CommonItemBean(1, "中国工商银行"));
        mBankType.add(new CommonItemBean(2, "中国银行"));
        mBankType.add(new CommonItemBean(3, "中国建设银行"));
        mBankType.add(new CommonItemBean(4, "中国农业银行"));
        mBankType.add(new CommonItemBean(5, "交通银行"));
        mBankType.add(new CommonItemBean(6, "中国邮政储蓄银行"));
        mBankType.add(new CommonItemBean(7, "招商银行"));
        mBankType.add(new CommonItemBean(8, "民生银行"));
        mBankType.add(new CommonItemBean(9, "光大银行"));
        mBankType.add(new CommonItemBean(10, "广发银行"));
        mBankType.add(new CommonItemBean(11, "华夏银行"));
        mBankType.add(new CommonItemBean(12, "中信银行"));
        mBankType.add(new CommonItemBean(13, "上海浦东发展银行"));
        mBankType.add(new CommonItemBean(14, "兴业银行"));
    }

    private void initData() {
        UserInfo userInfo = UserInfo.getUserInfo();
        etUid.setText(userInfo.uid + "");


        if (accountBean != null) {
            et_bankCode.setText(accountBean.accountNum);
            et_name.setText(accountBean.accountName);
            et_bankName.setText(accountBean.accountBank);
            // A bank code of 0 is treated as unset and skips the lookup. A code that matches no
            // entry leaves the label and its tag empty.
            if (accountBean.bank != 0) {
                for (CommonItemBean itemBean : mBankType) {
                    if (accountBean.bank == itemBean.code) {
                        tv_bankType.setText(itemBean.name);
                        tv_bankType.setTag(itemBean);
                    }
                }
            }

        }

    }

    private void initView() {
        tv_bankType = findViewById(R.id.tv_bankType);
        et_bankName = findViewById(R.id.et_bankName);
        et_name = findViewById(R.id.et_name);
        et_bankCode = findViewById(R.id.et_bankCode);
        etUid = findViewById(R.id.etUid);
        vEnter = findViewById(R.id.vEnter);
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account();
            }
        });

        tv_bankType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on first tap and reused, so the listener is attached only
                // once.
                if (bankTypeDailog == null) {
                    bankTypeDailog = new BottomChooseDialog<>(activity, mBankType);
                    bankTypeDailog.setOnClickListener(new BottomChooseDialog.ClickListener<CommonItemBean>() {
                        @Override
                        public void enter(BaseDialog dialog, CommonItemBean commonItemBean) {
                            dialog.dismiss();
                            // The tag, not the visible text, is where the selected bank code is
                            // read from on submit.
                            tv_bankType.setTag(commonItemBean);
                            tv_bankType.setText(commonItemBean.name);
                        }
                    });
                }
                bankTypeDailog.show();
            }
        });


        // The watcher edits the card-number text as the user types. account() strips all
        // whitespace from it before sending.
        et_bankCode.addTextChangedListener(new NumSpaceTextWatcher(et_bankCode, 4));
    }

    /**
     * Validates in order: logged in, account name, card number, bank, branch. The first failure
     * shows a toast and stops, so only one message appears per tap.
     */
    private void account() {
        // A uid of -1 is the value this screen treats as not logged in.
        if (UserInfo.getUserInfo().uid == -1) {
            showToast("请登录");
            return;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            showToast("请输入户名");
            return;
        }

        if (TextUtils.isEmpty(et_bankCode.getText().toString().trim())) {
            showToast("请输入卡号");
            return;
        }
        // Only the label text is checked here. The tag is still tested for null below.
        if (TextUtils.isEmpty(tv_bankType.getText().toString().trim())) {
            showToast("请选择银行");
            return;
        }
        if (TextUtils.isEmpty(et_bankName.getText().toString().trim())) {
            showToast("请输入开户行");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        // All whitespace is removed, so "6222 0000 1111" is sent as "622200001111".
        map.put("accountNum", et_bankCode.getText().toString().replaceAll("\\s", ""));
        map.put("accountBank", et_bankName.getText().toString().trim());
        map.put("accountName", et_name.getText().toString().trim());
        // Sends the bank code as a string, such as "7" for code 7, or an empty string when no bank
        // bean is attached.
        map.put("bank", tv_bankType.getTag() != null ? ((CommonItemBean) tv_bankType.getTag()).code + "" : "");

        if (accountBean == null) {
            HttpUtils.accountAdd(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String data, String msg) {
                    // On success the screen closes before the server message is shown. On failure
                    // it stays open with the message so the user can correct the input.
                    if (isSuccess) {
                        destroyActivity();
                    }
                    showToast(msg);
                }
            });

        } else {
            HttpUtils.accountUpdate(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean isSuccess, String data, String msg) {
                    if (isSuccess) {
                        destroyActivity();
                    }
                    showToast(msg);
                }
            });

        }
    }
}
