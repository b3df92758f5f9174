/*
 * Screen for adding an account entry for the signed-in user. It shows the user's uid, keeps
 * account_type in step with the radio group, and on tapping the enter view checks login, real name
 * and account code before posting them with HttpUtils.accountAdd. The server message is toasted on
 * both outcomes, and the screen closes only on success.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AccountAddActivity extends BaseActivity {

    private EditText etAccount;
    private TextView vEnter;
    private EditText etRealName;
    private RadioGroup rg_group;
    private EditText etUid;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getHeadBar().setTitle("添加");
        // The layout must be set before initView, because every findViewById there resolves
        // against it.
        setContentView(R.layout.activity_account_add);
        initView();
        initData();
    }

    /**
     * 数据初始化
     */
    private void initData() {
        UserInfo userInfo = UserInfo.getUserInfo();
        // The numeric uid is turned into text by concatenation, so a signed-out user sees -1, the
        // value accountAdd treats as not logged in.
        etUid.setText(""+userInfo.uid);
    }

    /**
     * 初始化view
     */
    private void initView() {
        etRealName = (EditText) findViewById(R.id.etRealName);
        etAccount = (EditText) findViewById(R.id.etAccount);
        rg_group = (RadioGroup) findViewById(R.id.rg_order);

        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Only the button labelled 微信 maps to type 2; any other label falls through to 支付宝
                // and type 1.
                RadioButton radioButton = (RadioButton)findViewById(id);
                String content = radioButton.getText().toString().equals("微信") ? "微信" : "支付宝";
                account_type = content.equals("微信") ? 2 : 1;
            }
        });
        etUid = (EditText) findViewById(R.id.etUid);
        vEnter = (TextView) findViewById(R.id.vEnter);
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountAdd();
            }
        });
    }


   /**
    * Starts at 1, so if the user never touches the radio group the request is sent as type 1.
    */
   private int account_type = 1;
    private void accountAdd(){
        // Checks run in order (login, real name, account), and the first one that fails toasts and
        // stops the submit.
        if (UserInfo.getUserInfo().uid == -1) {
            showToast("请登录");
            return;
        }
        if (TextUtils.isEmpty(etRealName.getText().toString().trim())) {
            showToast("请输入真实姓名");
            return;
        }
        if(TextUtils.isEmpty(etAccount.getText().toString().trim())){
            showToast("请输入账号");
            return;
        }
        // Values are trimmed both here and in the checks above, so whitespace-only input is
        // rejected rather than sent.
        Map<String, Object> map = new HashMap<>();
        map.put("uid",UserInfo.getUserInfo().uid);
        map.put("type",account_type);
        map.put("realname",etRealName.getText().toString().trim());
        map.put("code",etAccount.getText().toString().trim());
        HttpUtils.accountAdd(map, new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess){
                    destroyActivity();
                }
                showToast(msg);
            }
        });
    }
}
