/*
 * Shows the current user's charge records as a paged list that the user can pull to refresh or
 * pull to load more. onCreate builds the views and then requests page 1. Pulling down resets page
 * to 1 and pulling up advances it, and each pull calls loadData. loadData sends the page size,
 * page number and uid through KsyHttp.chargeRecorder, and its callback merges the returned rows
 * into allList, which the one adapter reads by position. The page field is shared state: the drag
 * callbacks set it, and the response handler reads it.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeRecorderActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * The page number is 1-based. It is set back to 1 before a refresh and incremented before a
     * load-more request, so the handler's page == 1 test tells a refresh from an append.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * This list is mutated in place and never reassigned, because the adapter is built once around
     * it.
     */
    private List<Map<String, String>> allList = new ArrayList<>();
    private BaseAdapter<Map<String, String>, BaseHolder> adapter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeadBar().setTitle("充值列表");
        // The layout must be set before initView runs, or findViewById cannot find R.id.recycler.
        setContentView(R.layout.common_layout_recycler);

        initView();

        loadData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", UserInfo.getUserInfo().uid);
        KsyHttp.chargeRecorder(map, new BaseEntityOb<PagerModel<Map<String, String>>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<Map<String, String>> data, String msg) {
                // Only the first page replaces earlier rows; later pages append through
                // initAdapter(List).
                if (page == 1) {
                    allList.clear();
                }
                // A failed call or a null body is handled like an empty page. Nothing is added,
                // and load-more is switched off. With pageSize 15, a reply of 15 rows keeps
                // load-more on, while 9 rows turn it off.
                List<Map<String, String>> resultlist = isSuccess && data != null ? data.resultlist : null;
                initAdapter(resultlist);
                // Load-more stays enabled only when a full page came back.
                proxyLayout.setCanLoadMore(resultlist != null && resultlist.size() >= pageSize);
                // A failed refresh of page 1 still clears the list above, so the empty view
                // appears.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // The pull gesture is ended in every case, whether the request succeeded or not.
                proxyLayout.dragFinish();
            }
        });
    }


    private void initAdapter(List<Map<String, String>> data) {
        if (data != null) {
            allList.addAll(data);
        }

        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created on the first response only; later responses just notify it.
        if (adapter == null) {
            adapter = new BaseAdapter<Map<String, String>, BaseHolder>(R.layout.item_layout_consume_mx_dl, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    // A record reads as the recharge and consume types name their fields.
                    Map<String, String> item = allList.get(position);
                    TextView tv_createtime = helper.getView(R.id.tv_createtime);
                    TextView tv_money = helper.getView(R.id.tv_money);
                    TextView tv_diamond = helper.getView(R.id.tv_diamond);

                    tv_createtime.setText(item.get("createtime"));
                    // Values are joined as strings, so a missing key shows the text null.
                    tv_money.setText("¥" + item.get("amount") + "元");
                    tv_diamond.setText(item.get("diamond") + "钻石");
                }
            };
            recycler.setAdapter(adapter);
        }

        // A full data-set notification is used because both clears and appends change allList
        // without finer notices.
        adapter.notifyDataSetChanged();
    }
}
