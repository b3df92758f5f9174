/*
 * Fetches the gift ranking once when the screen opens and shows each entry's avatar, nickname and
 * gift count in a vertical list. Tapping a row opens that user's profile, or the login flow when
 * nobody is signed in. The request callback appends results to allList, the one list the adapter
 * is built on, so the adapter is created on the first result and later only told to redraw.
 * Pull-to-refresh is switched off and nothing else calls loadData, so a single request fills the
 * list.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.GiftRankingBean;

import java.util.ArrayList;
import java.util.List;

public class GiftRankingActivity extends BaseActivity {

    private RecyclerView recycler;
    private BaseAdapter<GiftRankingBean,BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;

    /**
     * The adapter is given this same list instance, so items appended here show up after
     * notifyDataSetChanged without a new adapter being built.
     */
    private List<GiftRankingBean> allList=new ArrayList<>();
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("礼物排行榜");
        // Must come before initView, whose findViewById calls need this layout already inflated.
        setContentView(R.layout.common_layout_recycler);
        initView();
        loadData();
    }
    private void initView(){
        recycler= (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        // Wraps the recycler so the screen can switch between the list and an empty view.
        proxyLayout=new ProxyLayout<>(activity,recycler);

        proxyLayout.setCanRefresh(false);

    }
    private void loadData(){

        HttpUtils.getGiftRanking(new BaseEntityOb<List<GiftRankingBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, List<GiftRankingBean> data, String msg) {
                List<GiftRankingBean> resultlist = null;
                if(isSuccess && data!=null){
                    resultlist = data;
                }
                initAdapter(resultlist);
                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else{
                    proxyLayout.showContentView();
                }
            }
        });

    }
    private void initAdapter(List<GiftRankingBean> data) {

        if(data!=null){
            allList.addAll(data);
        }
        initAdapter();
    }
    private void initAdapter() {
        // Built only on the first call; every call ends in notifyDataSetChanged so rows added to
        // allList are drawn.
        if(adapter==null) {
            adapter = new BaseAdapter<GiftRankingBean, BaseHolder>(R.layout.item_layout_giftranking, allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    GiftRankingBean itemFans = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvName = helper.getView(R.id.tvName);
                    TextView tvContent = helper.getView(R.id.tvContent);
                    ImageLoader.getInstance().loadHead(activity, itemFans.imgPath, ivHead);
                    tvName.setText(itemFans.nickname);
                    // The count is turned into a String before setText.
                    tvContent.setText("" + itemFans.giftCount);




                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Viewing a profile needs a signed-in user; otherwise the login screen opens
                    // and the tap goes no further.
                    if(isNotLogin()){
                        toLogin();
                        return;
                    }
                    UserInfoActivity.comeIn(activity,String.valueOf(allList.get(position).uid));

                }
            });
        }
        adapter.notifyDataSetChanged();
    }
}
