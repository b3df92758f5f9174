/*
 * Shows a three-column grid of videos liked by the user whose id comes from the fragment
 * arguments, paged from KsyHttp.mineLikeVideoList. Paging is driven two ways: ProxyLayout pull
 * gestures, and a scroll listener that asks for the next page when a downward scroll stops near
 * the end of the grid. The isLoading and canLoadMore flags, set by loadData and its callback, gate
 * the scroll trigger. Rows live in allList and are read by a lazily built adapter wrapped in a
 * HeaderAndFooterWrapper, which gets one no-more footer once a short page arrives. Tapping a cell
 * opens CommonVideoActivity with the whole list and the tapped index.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.HeaderAndFooterWrapper;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.CommonVideoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeVideoFragment extends BaseFragment {

    /**
     * Argument key read back in onViewCreated; newInstance is what puts the user id under it.
     */
    public static final String BUNDLE_USER_ID = "userId";

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemVideo, BaseHolder> adapter;
    /**
     * A pageSize of 18 fills six rows of the three-column grid per request.
     */
    private int page = 1, pageSize = 18;
    private String userId;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private List<ItemVideo> allList = new ArrayList<>();

    /**
     * The user id is stored in the arguments Bundle rather than a field, so it is available again
     * when the fragment is recreated.
     */
    public static LikeVideoFragment newInstance(String userId) {

        Bundle args = new Bundle();
        args.putString(BUNDLE_USER_ID, userId);
        LikeVideoFragment fragment = new LikeVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.common_layout_recycler, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without this argument, userId stays null and loadData sends no request.
            userId = bundle.getString(BUNDLE_USER_ID);
        }
        initView(view);
        loadData();
    }

    private static final String TAG = "MainTabFollowFragment";
    /**
     * Set by onScrolled from the sign of the last dy; only a downward scroll can trigger the load
     * below.
     */
    private boolean isSlidingToDown;
    /**
     * isLoading is true from the start of a request until its response; canLoadMore records
     * whether the last page was full.
     */
    private boolean isLoading, canLoadMore = true;

    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // to it.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checked only when scrolling comes to rest, not on every scroll frame.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    //判断是否滚动到底部，并且是向下滚动
                    if (!isLoading && canLoadMore && lastVisibleItem >= totalItemCount - 10 && isSlidingToDown) {
                        //加载更多功能的代码
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示向下滑动
                if (dy > 0) {
                    isSlidingToDown = true;
                } else {
                    isSlidingToDown = false;
                }

            }
        });

        proxyLayout = new ProxyLayout(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up also advances the page and calls the same loadData as the scroll
                // trigger.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down refresh; the callback clears allList because page is 1.
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        // With no user id there is no request, and isLoading stays false.
        if (userId == null) return;
        isLoading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        // puid carries the user id from the arguments; sourceUid carries the uid stored in
        // UserInfo.
        map.put("puid", userId);
        map.put("sourceUid", UserInfo.getUserInfo().uid);

        KsyHttp.mineLikeVideoList(map, new BaseEntityOb<PagerModel<ItemVideo>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemVideo> objEntity, String msg) {
                // Clearing inside the callback keeps the old cells visible until the first page
                // returns.
                if (page == 1) allList.clear();
                List<ItemVideo> resultlist = null;
                if (success && objEntity != null) resultlist = objEntity.resultlist;
                // initAdapter runs before the footer check below, so mHeaderAndFooterWrapper
                // already exists when it is used.
                initAdapter(resultlist);
                isLoading = false;
                // A full page of 18 rows keeps loading enabled; fewer rows, or a failed call, ends
                // paging.
                canLoadMore = resultlist != null && resultlist.size() >= pageSize;
                if (canLoadMore)
                    proxyLayout.setCanLoadMore(true);
                else {
                    proxyLayout.setCanLoadMore(false);
                    // The footer-count guard stops the no-more view from being added again on
                    // later short pages or refreshes.
                    if (mHeaderAndFooterWrapper.getFootersCount() == 0) {
                        mHeaderAndFooterWrapper.addFootView(getLayoutInflater().inflate(R.layout.item_layout_nomore, null));
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                }

                // Based on all loaded rows, not just this page.
                if (allList.isEmpty()) proxyLayout.showEmptyView();
                else proxyLayout.showContentView();

                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemVideo> data) {
        if (data != null) allList.addAll(data);
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_mine_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemVideo itemVideo = allList.get(position);
                    ImageView ivCover = helper.getView(R.id.ivCover);
                    ImageView iv_heart = helper.getView(R.id.iv_heart);
                    TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
                    tv_praise_count.setText(String.valueOf(itemVideo.praise));
                    // The heart stays INVISIBLE when label is empty, so it keeps its space and the
                    // cell layout does not shift.
                    if (TextUtils.isEmpty(itemVideo.label))
                        iv_heart.setVisibility(View.INVISIBLE);
                    else
                        iv_heart.setVisibility(View.VISIBLE);

                    // Cell size comes from the screen width: on a 1080 px screen, (1080 - 2) / 3 =
                    // 359 px wide and 359 * 4 / 3 = 478 px tall, a 3:4 portrait cell.
                    int mWidth = (DensityUtils.getScreenWidth(activity) - 2) / 3;
                    int mHeidht = mWidth * 4 / 3;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeidht);
                    // Only the middle column (position % 3 == 1) gets 1 dp start and end margins,
                    // which puts gaps between the three columns; the other columns keep none.
                    if (position % 3 == 0) {

                    } else if (position % 3 == 1) {
                        params.setMarginStart(AndroidUtil.dip2px(1));
                        params.setMarginEnd(AndroidUtil.dip2px(1));
                    } else if (position % 3 == 2) {

                    }
                    ivCover.setLayoutParams(params);

                    // An empty targetPath shows the deleted-video drawable instead of loading
                    // picturePath; the click handler skips these items too.
                    if (TextUtils.isEmpty(itemVideo.targetPath)) {
                        ivCover.setImageResource(R.drawable.icon_video_deleteed);
                    } else {
                        ImageLoader.getInstance().load(activity, itemVideo.picturePath, ivCover, new RequestOptions().centerCrop());
                    }
                }
            };
            // The RecyclerView shows the wrapper, not the adapter itself, so a footer can follow
            // the adapter's rows.
            if (mHeaderAndFooterWrapper == null) {
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
            }

            recycler.setAdapter(mHeaderAndFooterWrapper);


            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (TextUtils.isEmpty(allList.get(position).targetPath)) return;
                    Intent intent = new Intent(getContext(), CommonVideoActivity.class);
                    // The whole list and the tapped index are handed over; the cast relies on
                    // allList being an ArrayList.
                    intent.putExtra("data", (ArrayList) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "");
                    getActivity().startActivity(intent);
                }
            });
        }
        // The RecyclerView observes the wrapper, so change notices are sent to it and not to the
        // inner adapter.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }


}
