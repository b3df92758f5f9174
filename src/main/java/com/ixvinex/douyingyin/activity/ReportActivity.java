/*
 * Lets the user pick a report reason from a radio group, in one of two modes chosen by the uid
 * extra. If a uid is present (as comeIn sets), the page submits HttpUtils.userLodge itself and
 * closes on success. Without a uid, it returns the chosen reason's text as the "title" extra with
 * RESULT_OK and closes.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报：选一个原因。从聊天举报某个用户（comeIn）时由本页提交 userLodge；
 * 视频页用 startActivityForResult 打开时，只把原因以 "title" 交回，由视频页提交 lodge。
 */
public class ReportActivity extends BaseActivity {
    /**
     * Reported user's id. Whether it is empty decides between submitting here and returning the
     * reason.
     */
    private String tuid;

    public static void comeIn(BaseActivity activity, String uid, String nickname) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tuid = getIntent().getStringExtra("uid");
        String nickname = getIntent().getStringExtra("nickname");
        // A missing nickname gives the plain title "举报".
        getHeadBar().setTitle(isEmpty(nickname) ? "举报" : "举报 " + nickname);
        setContentView(R.layout.activity_report);
        final RadioGroup rg = findViewById(R.id.rg);
        findViewById(R.id.vEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no
                // view and returns null, and a toast asks for a reason.
                RadioButton checked = rg.findViewById(rg.getCheckedRadioButtonId());
                if (checked == null) {
                    showToast("请选择举报原因");
                    return;
                }
                String title = checked.getText().toString();
                // No uid means the caller submits the report, so only the reason text is returned.
                if (isEmpty(tuid)) {
                    setResult(RESULT_OK, new Intent().putExtra("title", title));
                    destroyActivity();
                } else {
                    lodgeUser(title);
                }
            }
        });
    }

    private void lodgeUser(String title) {
        // Request body: tuid is the reported user, uid the current user, title the chosen reason
        // text, and remark is always empty.
        Map<String, Object> map = new HashMap<>();
        map.put("tuid", tuid);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("title", title);
        map.put("remark", "");
        HttpUtils.userLodge(map, new BaseEntityOb<String>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                // The progress dialog closes and the server message shows on any outcome. On
                // failure the page stays open so the user can submit again.
                hideDialog();
                showToast(msg);
                if (isSuccess) {
                    destroyActivity();
                }
            }
        });
    }
}
