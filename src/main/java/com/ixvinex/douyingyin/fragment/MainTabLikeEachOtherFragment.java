/*
 * Shows a two-column staggered grid of liked videos, fetched page by page from the mediaDating
 * endpoint with filters for sex, age range, address and distance. First view creation, filter
 * changes and pull-down all load page 1, and that response replaces the list; pull-up raises page
 * and appends the response. Every response goes into allList, the single list that the adapter
 * reads and that is handed whole to CommonVideoActivity when an item is tapped. The adapter is
 * created on the first response and only notified after that. Load-more stays enabled only while
 * each response fills a whole page.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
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

public class MainTabLikeEachOtherFragment extends BaseFragment {
    private static final String TAG = "MainTabFollowFragment";

    /**
     * The page number starts at 1 and is sent as currentpage; while it is 1, the next response
     * replaces allList instead of appending to it.
     */
    private int page = 1;//当前页码数
    /**
     * Sent as maxresult and also used as the load-more threshold: a response of 18 items keeps
     * pull-up enabled, and 17 items turns it off.
     */
    private int pageSize  =18;//一页数
    private boolean isSlidingToDown;
    private  ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;

    /**
     * Collects every page received since the last page-1 load; convert and the click handler both
     * index into it by adapter position.
     */
    private List<ItemVideo> allList=new ArrayList<>();//总数据
    private BaseAdapter<ItemVideo, BaseHolder> adapter;

    /**
     * The filter values change only through runFiltetSet, and every request sends all of them.
     */
    private String sex="";
    private String minAge="";
    private String maxAge="";
    private String addr="";
    private String distance="";
    private String latitude="";
    private String longitude="";


    /**
     * Stores the filter values and reloads from the first page.
     */
    public void runFiltetSet(String sex,String minAge,String maxAge,String addr,String distance){
        this.sex=sex;
        this.minAge=minAge;
        this.maxAge=maxAge;
        this.addr=addr;
        this.distance=distance;
        // Resetting to page 1 makes the response clear the old results, so results under the new
        // filter never mix with earlier ones.
        page=1;
        loadData();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_maintab_like, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before loadData because the response callback uses proxyLayout and
        // recycler, which initView assigns.
        initView(view);
        loadData();
    }

    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        // Two vertical columns; the differing cover heights set in convert give the tiles their
        // staggered look.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new HLineDivider());
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // ProxyLayout wraps the RecyclerView to provide the pull gestures and the switch between
        // empty and content views; refresh is on from the start, while load-more waits for a full
        // page.
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the next page, and because page is no longer 1 the response is
                // appended.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 1, so the response replaces the list.
                page=1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("minAge",minAge);
        map.put("maxAge",maxAge);
        map.put("sex",sex);
        map.put("addr",addr);
        map.put("distance",distance);
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        // The like flag is always sent as "1" from this tab, next to the stored filter values and
        // the paging pair.
        map.put("like","1");
        map.put("currentpage", page);
        map.put("maxresult", pageSize);
        HttpUtils.mediaDating(map,new BaseEntityOb<PagerModel<ItemVideo>>(activity) {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemVideo> data,String msg) {
                // The list is cleared before success is checked, so a page-1 load that fails or
                // returns nothing leaves allList empty and shows the empty view.
                if(page==1){
                    allList.clear();
                }
                List<ItemVideo> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                // Called even when resultlist is null, so the adapter is created or notified on
                // every response.
                initAdapter(resultlist);
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Runs on every outcome to end the refresh or load-more gesture.
                proxyLayout.dragFinish();
            }

        });
    }





    /**
     * Appends the page, then creates or refreshes the adapter; a null page adds nothing.
     */
    private void initAdapter(List<ItemVideo> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter and its click listener are created only once; later calls just notify,
        // because convert keeps reading the same allList.
        if (adapter == null) {

            adapter = new BaseAdapter<ItemVideo, BaseHolder>(R.layout.item_layout_like_video, allList) {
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
                    ItemVideo item = allList.get(position);
                    ImageView ivCover = helper.getView(R.id.iv_cover);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName=helper.getView(R.id.tvNickName);
                    TextView tvValue =helper.getView(R.id.tvValue);
                    // Only the first item gets a 160dp cover, half the 320dp used for the rest, so
                    // the two staggered columns start offset from each other.
                    if(position == 0){
                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                AndroidUtil.dip2px(160));
                        mLayoutParams.setMarginEnd(AndroidUtil.dip2px(2));
                        ivCover.setLayoutParams(mLayoutParams);
                    }else{
                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                AndroidUtil.dip2px(320));
                        mLayoutParams.setMarginEnd(AndroidUtil.dip2px(2));
                        ivCover.setLayoutParams(mLayoutParams);
                    }

                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    // The Glide options show the video placeholder while loading and on error, and
                    // center-crop the cover into the fixed-height view.
                    ImageLoader.getInstance().load(activity, item.picturePath, ivCover,
                            new RequestOptions()
                                    .placeholder(R.drawable.icon_placeholder_video)
                                    .error(R.drawable.icon_placeholder_video)
                                    .centerCrop());
                    tvValue.setText(item.title);
                    tvNickName.setText(item.nickname);
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), CommonVideoActivity.class);
                    // The cast holds because allList is created as an ArrayList; passing the whole
                    // list with the tapped index lets the player start at that item and reach the
                    // rest.
                    intent.putExtra("data", (ArrayList) allList);
                    intent.putExtra("index", position);
                    intent.putExtra("title", "关注");
                    getActivity().startActivity(intent);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }
}
