/*
 * Collects free-text feedback and posts it with the signed-in uid, above a tip text whose tail is
 * coloured red. Empty or whitespace-only input is rejected with a toast before any request is
 * made. While the submit call runs a dialog is shown, and the screen closes only when the server
 * reports success.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private EditText et;

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("意见反馈");
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        TextView tv_tip = findViewById(R.id.tv_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        SpannableString spanableInfo = new SpannableString("感谢您的反馈,关于账号,视频等产品使用问题,反馈后请您耐心等待,也可以联系官方客服QQ：1234567890");
        builder.append(spanableInfo);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_colorRed));
        // Colours the text from offset 37 through the end; changing the text before that point
        // changes which characters turn red.
        builder.setSpan(foregroundColorSpan, 37, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(builder);
        et = findViewById(R.id.et);
        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of spaces counts as empty.
                String data = et.getText().toString().trim();
                if (isEmpty(data)) {
                    showToast("请输入内容");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                map.put("remark", data);
                KsyHttp.feedBack(map, new BaseEntityOb<Map<String, String>>(activity) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideDialog();
                        showToast("禁止输入表情等非法字符");
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                        hideDialog();
                        // The server message is shown for both outcomes; only success closes the
                        // screen.
                        showToast(msg);
                        if (isSuccess){
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }
}
