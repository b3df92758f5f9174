/*
 * Shows a vertically scrolling, paged list of news items loaded from the server, where pulling
 * down reloads from the first page and pulling up fetches the next one. The current page number is
 * kept in page, and each response is appended to allList, the single list the adapter reads from.
 * For that reason onDataDeal clears allList whenever page is 1. The adapter is built once, on the
 * first response, and after that is only notified. After each response the ProxyLayout that wraps
 * the RecyclerView is told whether more pages may load and whether to show the empty view or the
 * content.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemNews;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment {

    private RecyclerView recycler;
    private BaseAdapter<ItemNews, BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page number sent as currentpage; pull-up raises it before the request and
     * pull-down resets it to 1.
     */
    private int page = 1;
    /**
     * Sent as maxresult and reused to judge whether another page may exist.
     */
    private int pageSize = 15;
    /**
     * Holds every page loaded so far; it is the same instance given to the adapter, so it is
     * changed in place, never replaced.
     */
    private List<ItemNews> allList = new ArrayList<>();

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.common_layout_recycler, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        String.valueOf(UserInfo.getUserInfo().uid);
        // initView must run first because the response callbacks use proxyLayout and recycler.
        loadData();
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // drag2Upper is load-more (next page), drag2Downer is refresh (back to page 1).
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
        KsyHttp.newsList(map, new BaseEntityOb<PagerModel<ItemNews>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemNews> data, String msg) {
                // Clearing here, when the answer arrives, rather than before the request, keeps
                // the old rows on screen until refreshed data comes back.
                if (page == 1) {
                    allList.clear();
                }
                List<ItemNews> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                // Runs even with a null list so the adapter is still notified and the states below
                // are still set.
                initAdapter(resultlist);
                // With pageSize 15, a page of 15 items enables load-more; 9 items, or a failed or
                // null response, disables it.
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // Decided by the accumulated list, so an empty page 3 still shows content from
                // pages 1 and 2.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture that started this request.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends one page's items, then makes sure the adapter exists and is refreshed.
     */
    private void initAdapter(List<ItemNews> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // Created once; later calls only notify, because the adapter already holds the allList
        // reference.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemNews, BaseHolder>(R.layout.item_layout_news, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemNews item = allList.get(position);
                    // News rows never show the dot indicator.
                    helper.getView(R.id.dot).setVisibility(View.GONE);
                    TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
                    TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    tvTitle.setText(item.title);
                    tvContent.setText(item.content);
                    tvDate.setText(item.createtime);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
