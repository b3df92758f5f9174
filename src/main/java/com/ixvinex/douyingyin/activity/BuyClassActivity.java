/*
 * Buying class hours: the screen shows a head bar and two tappable images, and each tap puts an
 * AnchorServiceBean with model 0 or 1 under the "ITEM" extra and passes it to
 * BuyServicelowersActivity through jump2Activity.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.model.AnchorServiceBean;

/**
 * 描述：购买课时
 **/

public class BuyClassActivity extends BaseActivity {
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_class);
        getHeadBar().setTitle("购买课时");
        // This must run after setContentView so that findViewById can find both image views in the
        // inflated layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_one2one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorServiceBean anchorServiceBean = new AnchorServiceBean();
                // This handler differs from the small-class handler below only in setting model to
                // 0 instead of 1.
                anchorServiceBean.model = 0;
                Intent intent = new Intent(activity, BuyServicelowersActivity.class);
                intent.putExtra("ITEM", anchorServiceBean);
                // Both handlers pass the same code 999, so that code alone does not tell which
                // image was tapped.
                jump2Activity(intent, 999);
            }
        });
        findViewById(R.id.iv_smallclass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnchorServiceBean anchorServiceBean = new AnchorServiceBean();
                anchorServiceBean.model = 1;
                Intent intent = new Intent(activity, BuyServicelowersActivity.class);
                intent.putExtra("ITEM", anchorServiceBean);
                jump2Activity(intent, 999);
            }
        });
    }
}
