/*
 * Shows how many matches remain and the point packs that can be bought. loadData sends two
 * independent requests. One fills the count text. The other refills allList, the adapter's data
 * list, and redraws the rows. Each row shows the pack's name, its points, its price, and a tip
 * that appears only when send is 1.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.MatchingCountBean;
import com.ixvinex.douyingyin.model.MatchingPayPointBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 超值大礼包：剩余匹配次数和可购买的点数包。
 */
public class GiftPacksActivity extends BaseActivity {

    private final List<MatchingPayPointBean> allList = new ArrayList<>();
    private BaseAdapter<MatchingPayPointBean, BaseHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("超值大礼包");
        setContentView(R.layout.activity_gift_packs);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.addItemDecoration(new HLineDivider());
        adapter = new BaseAdapter<MatchingPayPointBean, BaseHolder>(R.layout.item_layout_gift_packs, allList) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                MatchingPayPointBean item = allList.get(position);
                ((TextView) helper.getView(R.id.tv_name)).setText(item.name);
                ((TextView) helper.getView(R.id.tv_num)).setText(item.count + "点");
                ((TextView) helper.getView(R.id.tv_money)).setText("￥" + item.money);
                // Only send == 1 shows the tip; any other value, such as 0 or 2, hides it.
                helper.getView(R.id.tv_tip).setVisibility(item.send == 1 ? View.VISIBLE : View.GONE);
            }
        };
        recycler.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        final TextView tvCount = findViewById(R.id.tv_matchingcount);
        HttpUtils.getMatchingCount(UserInfo.getUserInfo().uid, new BaseEntityOb<MatchingCountBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, MatchingCountBean data, String msg) {
                // On failure or null data, the count text keeps whatever the layout shows.
                if (isSuccess && data != null) {
                    tvCount.setText("剩余超值大礼包" + data.count + "次");
                }
            }
        });
        HttpUtils.getMatchingPayPoint(new BaseEntityOb<List<MatchingPayPointBean>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, List<MatchingPayPointBean> data, String msg) {
                // Cleared even when the request fails, so the list then shows no rows.
                allList.clear();
                if (isSuccess && data != null) {
                    allList.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
