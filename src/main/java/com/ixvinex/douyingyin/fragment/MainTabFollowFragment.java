/*
 * Shows followed users' videos in a two-column grid, fetched page by page through
 * HttpUtils.getFansVideo, 18 at a time. loadData builds the request, adds the cached login id when
 * there is one, and sets isLoading. Its callback merges the reply's resultlist into allList, the
 * adapter's backing list, and sets both the local canLoadMore flag and ProxyLayout's load-more.
 * The next page is requested by the pull-up gesture, or by a scroll listener that prefetches near
 * the end of the list while scrolling down. Pull-down, a resume while visible, and re-showing the
 * tab reload page 1, which replaces the list. Tapping a video opens CommonVideoActivity with the
 * whole list and the tapped index.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.api.LoginInfo;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.CommonVideoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注页面视频
 */
public class MainTabFollowFragment extends BaseFragment {

    private static final String TAG = "MainTabFollowFragment";
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private int page = 1;
    private int pageSize = 18;
    private BaseAdapter<ItemVideo, BaseHolder> adapter;
    /**
     * onScrolled sets this from the sign of the last vertical delta, and the prefetch only fires
     * after a downward scroll.
     */
    private boolean isSlidingToDown;
    private List<ItemVideo> allList = new ArrayList<>();
    /**
     * True from sending a request until its reply arrives, so the scroll listener does not request
     * another page meanwhile.
     */
    private boolean isLoading;
    /**
     * Mirrors ProxyLayout's load-more state so the scroll listener can read it; it stays false
     * until the first full page arrives.
     */
    private boolean canLoadMore;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_maintab_follow, null);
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
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recycler, int newState) {
                super.onScrollStateChanged(recycler, newState);
                // The cast holds because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recycler.getLayoutManager();
                // The check runs only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Prefetches once the last fully visible item is within 10 of the end, e.g.
                    // position 8 of 18 items. It is skipped while a load is pending or after a
                    // short page has turned load-more off.
                    // findLastCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, which passes only while the list has 9 or fewer items.
                    if (lastVisibleItem >= totalItemCount - 10 && isSlidingToDown && canLoadMore && !isLoading) {
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // A delta of zero counts as upward, so a scroll that ends with no vertical motion
                // does not prefetch.
                if (dy > 0) {
                    // 向下滑动
                    isSlidingToDown = true;
                } else {
                    // 向上滑动
                    isSlidingToDown = false;
                }
            }
        });
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout proxyLayout) {
                // Pull-up load-more advances the page just as the scroll prefetch does, and its
                // reply is appended.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout proxyLayout) {
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        //判断是否登录
        String loginInfo = CacheUtil.getInstance().getString("Key_LoginInfo");
        if (!TextUtils.isEmpty(loginInfo)) {
            LoginInfo tempInfo = JsonUtil.fromJson(loginInfo, LoginInfo.class);
            map.put("uid", tempInfo.loginId);
        }
        // Set before the request so a scroll prefetch cannot start while this page is pending.
        isLoading = true;
        HttpUtils.getFansVideo(map, new BaseEntityOb<PagerModel<ItemVideo>>(activity) {

            public void onStart() {
                super.onStart();
            }

            ;

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemVideo> data, String msg) {
                // Cleared first, so the flag resets on failure as well as on success.
                isLoading = false;
                if (page == 1) {
                    allList.clear();
                }
                List<ItemVideo> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                //是否能加载更多
                if (resultlist != null && resultlist.size() >= pageSize) {
                    // A full page of 18 allows more; a shorter page or a null reply stops both the
                    // scroll prefetch and pull-up.
                    canLoadMore = true;
                    proxyLayout.setCanLoadMore(true);
                } else {
                    canLoadMore = false;
                    proxyLayout.setCanLoadMore(false);
                }
                //空view
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemVideo> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            // Built once, on the first reply, with allList as its data, so later clears and
            // appends need only the notify below.
            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_follow_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemVideo item = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvValue = helper.getView(R.id.tvValue);
                    ImageView ivCover = helper.getView(R.id.iv_cover);

                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    // The cover has all corners rounded and uses the video placeholder both while
                    // loading and on error.
                    ImageLoader.getInstance().load(activity, item.picturePath, ivCover,
                            new RequestOptions().transform(new RoundedCornersTransformation(15,0,
                                    RoundedCornersTransformation.CornerType.ALL)).placeholder(R.drawable.icon_placeholder_video)
                                    .error(R.drawable.icon_placeholder_video));
                    tvValue.setText(item.title);
                    tvNickName.setText(item.nickname);
                }

            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent detailIntent = new Intent(getContext(), CommonVideoActivity.class);
                    // The cast works because allList is created as an ArrayList; the detail screen
                    // gets every loaded item and starts at the tapped index.
                    detailIntent.putExtra("data", (ArrayList) allList);
                    detailIntent.putExtra("index", position);
                    detailIntent.putExtra("title", "关注");
                    getActivity().startActivity(detailIntent);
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
        if (!hidden) {
            // Reloads from the first page when the tab is shown again.
            page = 1;
            loadData();
        }
    }
}
