/*
 * Fetches the current user's earnings breakdown once, on creation. It writes the total points and
 * the media, share and gift points into five text views, plus a money amount in yuan. The views
 * must be bound before the request's handler runs.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.Map;

/**
 * 收益明细
 */
public class EarnDetailActivity extends BaseActivity{
    private TextView tvScore;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_detail);
        getHeadBar().setTitle("收益");

        initView();
        // initView must run first, because the response handler writes into those views.
        loadData();
    }
    private void loadData(){
        KsyHttp.earnDetail(UserInfo.getUserInfo().uid, new BaseEntityOb<Map<String,String>>(activity) {
            @Override
            public void onDataDeal(boolean b, Map<String,String> data, String msg) {
                String shareValue=null;
                String giftValue=null;
                String mediaValue=null;
                String integral=null;
                String money=null;
                // Values are read only when the call succeeded and returned data; otherwise every
                // value stays null.
                if(b&&data!=null){
                    shareValue=data.get("shareValue");
                    giftValue=data.get("giftValue");
                    mediaValue=data.get("mediaValue");
                    integral=data.get("integral");
                    money=data.get("money");
                }
                // integral is shown as the headline figure with no suffix. The other values get
                // unit suffixes: a mediaValue of "20" shows as "20积分".
                tvScore.setText(integral);
                tv1.setText(mediaValue+"积分");
                tv2.setText(shareValue+"积分");
                tv3.setText(giftValue+"积分");
                tv4.setText(money+"元");
            }
        });
    }
    private void initView(){
        tvScore= (TextView) findViewById(R.id.tvScore);
        tv1= (TextView) findViewById(R.id.tv1);
        tv2= (TextView) findViewById(R.id.tv2);
        tv3= (TextView) findViewById(R.id.tv3);
        tv4= (TextView) findViewById(R.id.tv4);
    }
}
