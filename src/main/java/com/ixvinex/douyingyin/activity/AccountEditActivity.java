/*
 * Edits an existing account that arrives as a serialized AccountBean under the ACCOUNT extra. The
 * fields and radio selection are filled from the bean, and the enter view sends the bean's id with
 * the edited type, real name and code through HttpUtils.accountUpdate. Unlike the add screen, the
 * request is keyed on the account id, not the user's uid. The message is toasted, and the screen
 * closes on success.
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
import com.ixvinex.douyingyin.model.AccountBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AccountEditActivity extends BaseActivity {

    /**
     * Intent extra key that callers must use to pass the AccountBean in.
     */
    public static final String ACCOUNT = "ACCOUNT";
    private EditText etAccount;
    private TextView vEnter;
    private EditText etRealName;
    private RadioGroup rg_group;
    private EditText etUid;
    private RadioButton rb_weixin;
    private RadioButton rb_zhifubao;
    private AccountBean accountBean;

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
        getHeadBar().setTitle("编辑");
        setContentView(R.layout.activity_account_edit);
        // The bean is read before initView because initView fills every field from it.
        accountBean = (AccountBean)getIntent().getSerializableExtra(ACCOUNT);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Without a bean, no views are filled and no click listener is attached, so the screen
        // cannot submit.
        if (accountBean == null){
            return;
        }
        etUid = (EditText) findViewById(R.id.etUid);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etRealName = (EditText) findViewById(R.id.etRealName);
        rg_group = (RadioGroup) findViewById(R.id.rg_order);
        rb_weixin = (RadioButton) findViewById(R.id.rb_weixin);
        rb_zhifubao = (RadioButton) findViewById(R.id.rb_zhifubao);
        vEnter = (TextView) findViewById(R.id.vEnter);
        etUid.setText(accountBean.uid);
        etAccount.setText(accountBean.accountCode);
        etRealName.setText(accountBean.realname);
        // An aType of 1 selects 支付宝 and type 1; any other value selects 微信 and type 2.
        // account_type is set by hand because the change listener is only attached afterwards.
        if (accountBean.aType==1){
            rb_zhifubao.setChecked(true);
            account_type = 1;
        }else{
            rb_weixin.setChecked(true);
            account_type = 2;
        }
        // Registered after the initial setChecked, so from here on only user changes update
        // account_type.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = (RadioButton)findViewById(id);
                String content = radioButton.getText().toString().equals("微信") ? "微信" : "支付宝";
                account_type = content.equals("微信") ? 2 : 1;
            }
        });
        vEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountUpdate();
            }
        });
    }

    /**
     * Field initializers run before onCreate, so this default is overwritten by initView and not
     * the other way round.
     */
    private int account_type = 1;
    private void accountUpdate(){
        // The login check uses the global user even though the request only sends the account id.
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
        Map<String, Object> map = new HashMap<>();
        // The bean's id identifies which stored account the server updates.
        map.put("id",accountBean.id);
        map.put("type",account_type);
        map.put("realname",etRealName.getText().toString().trim());
        map.put("code",etAccount.getText().toString().trim());
        HttpUtils.accountUpdate(map, new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                showToast(msg);
                if (isSuccess){
                    destroyActivity();
                }
            }
        });
    }
}
