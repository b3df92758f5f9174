/*
 * Lets the signed-in user submit a shop URL once and open the video recorder. initView locks the
 * form when UserInfo already holds a shopUrl. The confirm button posts the trimmed URL through
 * shopUrl, and a successful response applies the same locked state. Tapping the image opens the
 * recorder only when the permission check passes, and any returning result shows a hint toast.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.MatchingCountBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：上传商品
 */
public class ProductActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_shopurl;
    private ImageView iv_upload_product;
    private TextView vEnter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("编辑商品地址及相关信息");
        setContentView(R.layout.activity_product);
        initView();
    }

    private void initView() {
        et_shopurl=(EditText)findViewById(R.id.et_shopurl);
        vEnter=(TextView) findViewById(R.id.vEnter);
        iv_upload_product=(ImageView)findViewById(R.id.iv_upload_product);
        vEnter.setOnClickListener(this);
        iv_upload_product.setOnClickListener(this);
        // The form stays editable only while the cached shopUrl is empty. The locked state
        // disables the field and button, greys the button text and swaps the icon.
        if(TextUtils.isEmpty(UserInfo.getUserInfo().shopUrl)){//未上传商品
            et_shopurl.setEnabled(true);
            vEnter.setEnabled(true);
            iv_upload_product.setImageResource(R.drawable.icon_product_video);
        }else{//已上传
            et_shopurl.setEnabled(false);
            et_shopurl.setText(UserInfo.getUserInfo().shopUrl);
            vEnter.setEnabled(false);
            vEnter.setTextColor(getResources().getColor(R.color.common_colorTextHint));
            iv_upload_product.setImageResource(R.drawable.icon_product_video_yes);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vEnter:
                // A second tap within 2000 ms is ignored, so repeated taps do not send duplicate
                // requests.
                if(CommonUtil.isFastDoubleClick(2000)){
                    return;
                }
                shopUrl();
                break;
            case R.id.iv_upload_product:
                // The recorder opens only when isPermissionOK returns true; otherwise the tap does
                // nothing here.
                if (isPermissionOK()) {
                    VideoRecordActivity.comeIn(activity);
                }
                break;
        }
    }
    /**
     * Shows the hint for every returning result, whatever the request code or result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showToast("上传成功后，请去个人主页查看。");
    }
    private void shopUrl() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", String.valueOf(UserInfo.getUserInfo().uid));
        // The trimmed text is sent as is, including an empty string.
        map.put("shopurl", et_shopurl.getText().toString().trim());
        HttpUtils.shopUrl(map, new BaseEntityOb<MatchingCountBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, MatchingCountBean data, String msg) {
                // The dialog is hidden before branching so it closes on both failure and success.
                hideDialog();
                if (!isSuccess) {
                    showToast(msg);
                } else {
                    // Repeats initView's locked state for the current screen; UserInfo.shopUrl is
                    // not written here.
                    et_shopurl.setEnabled(false);
                    vEnter.setEnabled(false);
                    vEnter.setTextColor(getResources().getColor(R.color.common_colorTextHint));
                    iv_upload_product.setImageResource(R.drawable.icon_product_video_yes);
                }
            }

        });
    }

}
