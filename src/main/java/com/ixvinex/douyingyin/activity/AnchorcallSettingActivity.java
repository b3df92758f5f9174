/*
 * Lets the user view and change an automatic greeting. On open it fetches the current settings
 * through KsyHttp.sundry and fills the switch and message field. The submit button sends the
 * switch state and trimmed message through KsyHttp.callauto and shows the server's reply as a
 * toast.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.SundryBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class AnchorcallSettingActivity extends BaseActivity{
    private Switch st_auto;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("自动打招呼");
        setContentView(R.layout.activity_callsetting);
        initView();
        sundry();
    }

    private void initView() {
        st_auto = findViewById(R.id.st_auto);
        et = findViewById(R.id.et);
        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = et.getText().toString().trim();
                // An empty message is rejected before any request is made. The switch is sent as
                // "1" when on and "0" when off.
                if (isEmpty(content)) {
                    showToast("请输入内容");
                    return ;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("uid", UserInfo.getUserInfo().uid);
                map.put("callStatus", st_auto.isChecked()?"1":"0");
                map.put("callLabel", content);
                KsyHttp.callauto(map, new BaseEntityOb<String>(activity) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog opened when the request starts is closed in onDataDeal
                        // whatever the outcome, and then the server message is shown.
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, String data, String msg) {
                        hideDialog();
                        showToast(msg);
                    }
                });
            }
        });
    }

    private void sundry() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);

        KsyHttp.sundry(map, new BaseEntityOb<SundryBean>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, SundryBean data, String msg) {
                if (!isSuccess || data == null) {
                    showToast(msg);
                    return;
                }
                // Only a callAuto of 1 turns the switch on. On failure the fields keep their
                // layout defaults and the message is shown as a toast.
                st_auto.setChecked(data.callAuto == 1);
                et.setText(data.callLabel);

            }
        });
    }
}
