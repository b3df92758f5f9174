/*
 * Shows the signed-in user's saved services as a two-column grid with pull-to-refresh and
 * load-more. onCreate builds the views and calls loadData, which fetches one page into allList.
 * The adapter is created once over that list and refreshed after each response. Tapping a cell
 * opens CommonAnchorActivity with the whole loaded list and the tapped index, and a RESULT_OK
 * return for request code 996 reloads from page 1.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorServiceBean;
import com.ixvinex.douyingyin.model.ConfigBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已收藏的服务
 */
public class FavActivity extends BaseActivity {
    private RecyclerView recycler;
    /**
     * pageSize 18 is both the requested page size and the threshold for offering another page.
     */
    private int page = 1, pageSize = 18;
    private ProxyLayout<RecyclerView> proxyLayout;//管理内容切换的
    private BaseAdapter<AnchorServiceBean, BaseHolder> adapter;
    private BaseAdapter<String, BaseHolder> adapterFilter;
    /**
     * Backing list shared with the adapter; a refresh replaces its contents and later pages append
     * to it.
     */
    private List<AnchorServiceBean> allList = new ArrayList<>();
    private List<String> allListFilter = new ArrayList<>();
    private RecyclerView recycler_filter;
    private String productLabelId = "";
    private ConfigBean configBean;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_fav);
        getHeadBar().setTitle("已收藏服务");
        initView();
        loadData();
    }

    //初始化控件
    private void initView() {
        // A horizontal row laid out above the grid, with a SpaceItemDecoration of 30 between
        // items.
        recycler_filter = findViewById(R.id.recycler_filter);
        recycler_filter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recycler_filter.addItemDecoration(new SpaceItemDecoration(30));
        recycler = findViewById(R.id.recycler);
        // Two columns, so a full page of 18 items fills nine rows.
        recycler.setLayoutManager(new GridLayoutManager(activity, 2));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up advances page before loading so the response appends; pull-down resets page to 1
        // so the response replaces the list.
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

    //请求后台接口获取数据
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // Only the current user's uid and the paging values are sent.
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.anchorfav(map, new BaseEntityOb<PagerModel<AnchorServiceBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<AnchorServiceBean> data, String msg) {
                // Page 1 means a fresh load, so the earlier items are dropped before the new ones
                // are added.
                if (page == 1) {
                    allList.clear();
                }
                List<AnchorServiceBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // For example, 18 items keep load-more enabled, while 10 items, an empty page or a
                // failure turn it off.
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // The empty view appears only when nothing at all is loaded, not merely when this
                // page came back empty.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * 简单封装一下 适配器
     */
    private void initAdapter(List<AnchorServiceBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    //简单封装一下 处理适配器的初始化和更新数据
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<AnchorServiceBean, BaseHolder>(R.layout.item_layout_service_hall_video, allList) {
                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return super.onCreateViewHolder(parent, viewType);
                }

                @Override
                public void onBindViewHolder(BaseHolder holder, int position) {
                    super.onBindViewHolder(holder, position);
                }

                @Override
                protected void convert(BaseHolder helper, int position) {
                    AnchorServiceBean item = allList.get(position);
                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    TextView tv_anchorLevel = (TextView) helper.getView(R.id.tv_anchorLevel);
                    TextView tv_orderNum = (TextView) helper.getView(R.id.tv_orderNum);
                    TextView tv_remark = (TextView) helper.getView(R.id.tv_remark);
                    tv_remark.setText(item.remark);
                    tv_orderNum.setText(String.valueOf(item.orderNum));
                    // anchorLevel 1 gets one title; every other value, including 0, gets the
                    // other.
                    if (item.anchorLevel == 1) {
                        tv_anchorLevel.setText("资深讲师");
                    } else {
                        tv_anchorLevel.setText("押题大师");
                    }
                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    tvNickName.setText(item.nickname);
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(activity, CommonAnchorActivity.class);
                    // The cast holds because allList is the ArrayList created at the field;
                    // passing the whole list and the index lets the next screen start at the
                    // tapped item.
                    intent.putExtra("data", (ArrayList<AnchorServiceBean>) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "关注");
                    startActivity(intent);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1 only for an OK result with request code 996.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 996:
                    page = 1;
                    loadData();
                    break;
            }
        }
    }
}
