/*
 * Shows a paged, pull-to-refresh list of the current user's followed accounts and hands a chosen
 * one back to the caller. onCreate builds the list views and sends the first request; the drag
 * listener moves the shared page counter and reloads. Each response adds to allList, which the
 * adapter reads directly, so the adapter is built once and only notified after that. Tapping a row
 * finishes the activity with that item as its result, while tapping the avatar opens the user's
 * profile instead.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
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
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注
 */

public class MyFollowActivity extends BaseActivity {
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemFollow, BaseHolder> adapter;
    /**
     * One-based page number sent as currentpage; pull-down resets it to 1, which also tells
     * onDataDeal to clear allList before adding.
     */
    private int page = 1;
    /**
     * Also the load-more threshold: a page with fewer than 15 items is treated as the last one.
     */
    private int pageSize = 15;
    /**
     * Shared with the adapter by reference and only cleared or added to, never reassigned, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List<ItemFollow> allList = new ArrayList<>();

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_recycler);
        getHeadBar().setTitle("我的关注");
        initView();

        loadData();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the next page; its items are appended to the rows already
                // shown.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down returns to the first page; the old rows stay visible until the
                // response clears them.
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult",pageSize);
        map.put("currentpage", page);
        // The current user's uid is sent both as fid and as sourceUid.
        map.put("fid", UserInfo.getUserInfo().uid);
        map.put("sourceUid", UserInfo.getUserInfo().uid);
        KsyHttp.followList(map, new BaseEntityOb<PagerModel<ItemFollow>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemFollow> data, String errorString) {
                // Clearing here, inside the callback, means a refresh replaces the list only once
                // the first page arrives.
                if (page == 1) allList.clear();

                // On failure or null data arr stays null: nothing is appended, but the adapter is
                // still refreshed and the views updated.
                List<ItemFollow> arr = null;
                if (success && data != null) {
                    arr = data.resultlist;
                }
                initAdapter(arr);

                // Example with pageSize 15: a page of 15 items enables load-more; 14 items, an
                // empty page or a failed request disables it.
                if (arr!=null && arr.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }

                // Decided by the whole accumulated list, so an empty later page still leaves
                // earlier rows showing.
                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else {
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture's refreshing state whatever the outcome.
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemFollow> arr) {
        if (arr != null) {
            allList.addAll(arr);
        }
        initAdapter();
    }

    private void initAdapter() {
        // Built lazily on the first response and bound to allList once; later calls only notify.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemFollow, BaseHolder>(R.layout.item_layout_fans_or_follow, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemFollow item = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvDate = helper.getView(R.id.tvDate);
                    TextView tvState = helper.getView(R.id.tvState);

                    ImageLoader.getInstance().loadHead(activity, item.imgPath, ivHead);
                    // Every row shows the followed state; no per-item flag is read.
                    tvState.setText("已关注");
                    tvState.setSelected(true);
                    tvNickName.setText(item.nickname);
                    tvDate.setText(item.ftime);

                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Avatar tap opens the profile with request code 996, separate from
                            // the row tap that returns a result.
                            UserInfoActivity.comeIn(activity, String.valueOf(item.uid), 996);
                        }
                    });
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    Intent intent = new Intent();
                    // The item is cast to Serializable and returned under the key "follow"; the
                    // cast throws at runtime if ItemFollow is not Serializable.
                    intent.putExtra("follow",(Serializable) allList.get(index));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            recycler.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
