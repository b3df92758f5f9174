/*
 * Shows anchors in a two-column grid, fetched page by page through HttpUtils.getAnchorInfo, 15 at
 * a time. Every load goes through loadData. Its callback merges the reply into allList, which is
 * the list the adapter reads, then sets load-more, switches between the empty and content views,
 * and ends the drag. Pull-down, a resume while visible, and re-showing the hidden tab all reset
 * page to 1, so the callback clears the list first; load-more raises page, so the reply is
 * appended. Tapping an anchor that has a stream address opens PlayerActivity as a live stream.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.PlayerActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AnchorInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播
 */
public class MainTabAnchorFragment extends BaseFragment {

    private static final String TAG = "MainTabAnchorFragment";
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * The next loadData call requests this page, starting at 1, and the callback reads it to
     * decide whether to clear allList first.
     */
    private int page = 1;
    private int pageSize = 15;
    private BaseAdapter<AnchorInfoBean, BaseHolder> adapter;
    /**
     * The adapter is handed this list as its data, so changes made here show only after
     * notifyDataSetChanged in initAdapter.
     */
    private List<AnchorInfoBean> allList = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_maintab_anchor, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycler.addItemDecoration(new HLineDivider());
        // ProxyLayout wraps the grid to supply pull-to-refresh, load-more and the empty view;
        // load-more stays off until a full page arrives.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout proxyLayout) {
                // Load-more asks for the next page, and its reply is appended.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout proxyLayout) {
                // Pull-down refresh: page 1 makes the callback replace the list instead of
                // appending to it.
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        HttpUtils.getAnchorInfo(pageSize, page, new BaseEntityOb<List<AnchorInfoBean>>() {

            public void onStart() {
                super.onStart();
            }

            ;

            @Override
            public void onDataDeal(boolean isSuccess, List<AnchorInfoBean> data, String msg) {
                // The list is cleared here, when the reply arrives, so old items stay on screen
                // while a refresh is pending; a failed page-1 reply still leaves the list empty.
                if (page == 1) {
                    allList.clear();
                }
                List<AnchorInfoBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data;
                }
                // A failed call or null data is passed on as null, which adds nothing but still
                // refreshes the adapter.
                initAdapter(resultlist);
                //是否能加载更多
                if (resultlist != null && resultlist.size() >= pageSize) {
                    // A full page, e.g. 15 of 15, means more may follow; 14 items or a null reply
                    // turns load-more off.
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                //空view
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends any pull-down or pull-up animation, including after a failed request.
                proxyLayout.dragFinish();
            }
        });
    }


    private void initAdapter(List<AnchorInfoBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter and its click listener are built once, on the first reply; later calls only
        // notify.
        if (adapter == null) {
            adapter = new BaseAdapter<AnchorInfoBean, BaseHolder>(R.layout.item_layout_anchor_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    AnchorInfoBean item = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvValue = helper.getView(R.id.tvValue);
                    ImageView ivCover = helper.getView(R.id.iv_cover);

                    ImageLoader.getInstance().load(activity, item.imgPath, ivCover,
                            new RequestOptions().placeholder(R.drawable.icon_placeholder_video)
                                    .error(R.drawable.icon_placeholder_video).centerCrop());
                    tvNickName.setText(item.nickname);
                }

            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AnchorInfoBean item = allList.get(position);
                    // Anchors without a stream address do nothing when tapped.
                    if (TextUtils.isEmpty(item.rtpmAdress)) {
                        return;
                    }
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("url", item.rtpmAdress);
                    intent.putExtra("isLive",true);
                    startActivity(intent);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible keeps a hidden tab from reloading when the host activity resumes.
        if (isVisible()) {
            page = 1;
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 1, so the reply replaces the list.
        if (!hidden) {
            page = 1;
            loadData();
        }
    }
}
