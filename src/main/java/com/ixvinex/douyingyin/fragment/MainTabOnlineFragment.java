/*
 * Loads a two-column paged grid of videos from the dating media endpoint. Results are filtered by
 * the current sex, age range, area and distance, plus the stored coordinates. A pull-down or a
 * filter change resets to page 1, and a pull-up advances the page. The response callback clears
 * the shared list on page 1, appends the results, and decides whether more pages can be loaded.
 * Tapping a cell opens the video player with the whole accumulated list and the tapped position.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.CommonVideoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交友：当前在线的人的视频，按性别、年龄、地区、距离筛选（“互相喜欢”页的同一接口，like 为 0）。
 */
public class MainTabOnlineFragment extends BaseFragment {

    /**
     * The 1-based page number is sent as currentpage; it is changed before the request is sent.
     */
    private int page = 1;
    /**
     * Sent as maxresult; a page that returns fewer than 18 items is treated as the last one.
     */
    private final int pageSize = 18;
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    /**
     * The single backing list is read by both the adapter and the player launch; it is only
     * changed in place, so the adapter's reference stays valid.
     */
    private final ArrayList<ItemVideo> allList = new ArrayList<>();
    private BaseAdapter<ItemVideo, BaseHolder> adapter;
    /**
     * Empty strings are sent until runFiltetSet supplies filter values.
     */
    private String sex = "", minAge = "", maxAge = "", addr = "", distance = "";

    /**
     * 换了筛选条件从第一页重新加载
     */
    public void runFiltetSet(String sex, String minAge, String maxAge, String addr, String distance) {
        this.sex = sex;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.addr = addr;
        this.distance = distance;
        // Resetting to page 1 makes the callback clear allList before appending, so results from
        // the old filter are dropped.
        page = 1;
        loadData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_maintab_online, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.recycler);
        // A staggered two-column grid lets cells of different heights pack vertically.
        recycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Loads the next page; for example, after pages 1 and 2 (36 items) it requests
                // page 3 and appends the results.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
        loadData();
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // uid comes from the cached UserInfo; latitude and longitude come from the static location
        // fields and are empty strings if no location was stored.
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("minAge", minAge);
        map.put("maxAge", maxAge);
        map.put("sex", sex);
        map.put("addr", addr);
        map.put("distance", distance);
        map.put("latitude", MainTabHomeFragment.latitude);
        map.put("longitude", MainTabHomeFragment.longitude);
        map.put("like", "0");
        map.put("currentpage", page);
        map.put("maxresult", pageSize);
        HttpUtils.mediaDating(map, new BaseEntityOb<PagerModel<ItemVideo>>(activity) {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemVideo> data, String msg) {
                // Page 1 replaces the list; any later page appends to it.
                if (page == 1) {
                    allList.clear();
                }
                // A failed request or a null body counts as no results: on page 1 this leaves the
                // list empty, and on a later page it leaves the list unchanged.
                List<ItemVideo> resultlist = isSuccess && data != null ? data.resultlist : null;
                if (resultlist != null) {
                    allList.addAll(resultlist);
                }
                initAdapter();
                // Load-more stays enabled only when a full page arrived; for example, 18 results
                // enable it, while 17 results or a failure disable it.
                proxyLayout.setCanLoadMore(resultlist != null && resultlist.size() >= pageSize);
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull animation after a pull-down, a pull-up, the first load, or a
                // filter change.
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter() {
        // The adapter is created on the first response; later responses only notify it, because it
        // reads allList directly.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_like_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Rows read from allList itself, so each row matches the list passed to
                    // CommonVideoActivity.
                    ItemVideo item = allList.get(position);
                    ImageLoader.getInstance().loadHead(activity, item.userImg, (ImageView) helper.getView(R.id.ivHead));
                    ImageLoader.getInstance().load(activity, item.picturePath, (ImageView) helper.getView(R.id.iv_cover),
                            new RequestOptions().placeholder(R.drawable.icon_placeholder_video)
                                    .error(R.drawable.icon_placeholder_video).centerCrop());
                    ((TextView) helper.getView(R.id.tvValue)).setText(item.title);
                    ((TextView) helper.getView(R.id.tvNickName)).setText(item.nickname);
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Passes the whole list and the tapped index so the player can start at that
                    // video.
                    CommonVideoActivity.comeIn(MainTabOnlineFragment.this, allList, position);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }
}
