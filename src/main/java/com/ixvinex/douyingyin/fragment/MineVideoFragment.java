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

public class MineVideoFragment extends BaseFragment {

    public static final String BUNDLE_USER_ID = "userId";
    private static final String TAG = "MainTabFollowFragment";
    /**
     * Pages are counted from 1; page 1 means a fresh load that clears the list before results are
     * added.
     */
    private int page = 1;
    private int pageSize = 18;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private boolean isSlidingToDown;
    private BaseAdapter<ItemVideo, BaseHolder> adapter;

    private String userId;
    private List<ItemVideo> allList = new ArrayList<>();
    private View footView;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    public static MineVideoFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_USER_ID, userId);
        MineVideoFragment fragment = new MineVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.common_layout_recycler, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString(BUNDLE_USER_ID);
        }

        initView(view);
        loadData();

    }

    protected void initView(View view) {


        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部，并且是向下滚动
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Loads the next page once the scroll settles within the last 10 items after a
                    // downward move; nothing here stops a second request while one is still
                    // running.
                    if (lastVisibleItem >= totalItemCount - 10 && isSlidingToDown) {
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isSlidingToDown = true;
                } else {
                    isSlidingToDown = false;
                }
            }
        });

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up advances the page the same way as reaching the end by scrolling.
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

    public void refreshData() {
        page = 1;
        loadData();
    }

    /**
     * Without a user id from the arguments nothing is requested, so the list stays as it was.
     */
    private void loadData() {

        if (userId == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", userId);
        map.put("sourceUid", UserInfo.getUserInfo().uid);

        KsyHttp.mineVideoList(map, new BaseEntityOb<PagerModel<ItemVideo>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemVideo> data, String msg) {

                // The page is read when the response arrives, so a page change made in the
                // meantime decides whether the old list is cleared.
                if (page == 1) {
                    allList.clear();
                }

                List<ItemVideo> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }

                // The adapter is created on the first response, so mHeaderAndFooterWrapper exists
                // before the footer check below.
                initAdapter(resultlist);
                // A short or missing page ends paging; for example 12 items against a page size of
                // 18 disables load more and adds the "no more" footer once.
                if (resultlist == null || resultlist.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                    if (mHeaderAndFooterWrapper.getFootersCount() == 0) {
                        mHeaderAndFooterWrapper.addFootView(getLayoutInflater().inflate(R.layout.item_layout_nomore, null));
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                } else {
                    proxyLayout.setCanLoadMore(true);
                }

                // The empty view follows the accumulated list, so a failed later page still shows
                // what was already loaded.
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
            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_mine_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {

                    ItemVideo itemVideo = allList.get(position);

                    ImageView ivCover = (ImageView) helper.getView(R.id.ivCover);
                    ImageView iv_heart = (ImageView) helper.getView(R.id.iv_heart);
                    TextView tv_praise_count = (TextView) helper.getView(R.id.tv_praise_count);
                    tv_praise_count.setText(String.valueOf(itemVideo.praise));

                    if (TextUtils.isEmpty(itemVideo.label)) {
                        iv_heart.setVisibility(View.INVISIBLE);
                    } else {
                        iv_heart.setVisibility(View.VISIBLE);
                    }

                    // Three columns share the screen width less 2 px of gaps; on a 1080 px screen
                    // each cell is 359 px wide and 478 px high, a 3:4 ratio.
                    int mWidth = (DensityUtils.getScreenWidth(activity) - 2) / 3;
                    int mHeidht = mWidth * 4 / 3;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeidht);
                    // Only the middle column gets side margins of 1 dp, giving the gap between the
                    // three cells.
                    if (position % 3 == 0) {
                        params.setMarginEnd(AndroidUtil.dip2px(0));
                    } else if (position % 3 == 1) {
                        params.setMarginStart(AndroidUtil.dip2px(1));
                        params.setMarginEnd(AndroidUtil.dip2px(1));
                    } else if (position % 3 == 2) {
                        params.setMarginEnd(AndroidUtil.dip2px(0));
                    }
                    ivCover.setLayoutParams(params);

                    ImageLoader.getInstance().load(activity, itemVideo.picturePath, ivCover,
                            new RequestOptions().centerCrop());
                }
            };

            if (mHeaderAndFooterWrapper == null) {
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
            }
            recycler.setAdapter(mHeaderAndFooterWrapper);

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    ItemVideo video = allList.get(position);
                    // An item with verify equal to 5 shows the toast but is still opened in the
                    // player.
                    if (video.verify == 5) {
                        showToast("\u89c6\u9891\u5df2\u4e0b\u67b6");
                    }

                    Intent intent = new Intent(getContext(), CommonVideoActivity.class);
                    // The cast holds because allList is created as an ArrayList; the full list is
                    // sent so the player can page from the tapped index.
                    intent.putExtra("data", (ArrayList<ItemVideo>) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "");
                    getActivity().startActivity(intent);
                }
            });

        }
        // Notifying the wrapper, not the inner adapter, keeps the footer positions in step with
        // the item count.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

}
