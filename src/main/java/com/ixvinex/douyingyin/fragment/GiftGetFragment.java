/*
 * Shows a paged, pull-to-refresh list of gifts received by the current user, fetched with
 * KsyHttp.messagemyGift. onViewCreated sets up the RecyclerView inside a ProxyLayout and requests
 * the first page. Pulling down resets page to 1 and pulling up advances it, and both call
 * loadData. Each response is merged into allList, which the lazily created adapter reads its rows
 * from. The ProxyLayout is then switched between its empty and content views and told the drag has
 * finished.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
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
import com.ixvinex.douyingyin.activity.UserInfoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemGift;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftGetFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * page is 1-based and goes out as currentpage; pageSize goes out as maxresult and is also the
     * threshold for deciding whether another page may exist.
     */
    private int page = 1, pageSize = 15;
    /**
     * Single backing list shared with the adapter; convert reads rows from it by position, so it
     * must be changed before each notifyDataSetChanged.
     */
    private List<ItemGift> allList = new ArrayList<>();
    private BaseAdapter<ItemGift, BaseHolder> adapter;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.common_layout_recycler, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        String source = String.valueOf(UserInfo.getUserInfo().uid);
        loadData();
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        // ProxyLayout wraps the RecyclerView so it can swap in an empty view and handle refresh
        // gestures; the drag listener below drives paging.
        proxyLayout = new ProxyLayout(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up advances the page; the response is appended to the rows already loaded.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts from the first page, and the response handler clears the list
                // because page is 1.
                page = 1;
                loadData();
            }
        });

    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        // The uid is read from UserInfo each time a request is built.
        map.put("uid", UserInfo.getUserInfo().uid);

        KsyHttp.messagemyGift(map, new BaseEntityOb<PagerModel<ItemGift>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemGift> objEntity, String msg) {
                // Clearing inside the callback keeps the old rows on screen until the refreshed
                // first page arrives.
                if (page == 1) allList.clear();
                List<ItemGift> resultlist = null;
                // A failed call or a null body leaves resultlist null, which adds nothing and
                // turns load-more off.
                if (success && objEntity != null) resultlist = objEntity.resultlist;
                initAdapter(resultlist);
                // A full page suggests more may exist: with pageSize 15, 15 returned rows enable
                // load-more and 9 rows disable it.
                if (resultlist != null && resultlist.size() >= pageSize)
                    proxyLayout.setCanLoadMore(true);
                else proxyLayout.setCanLoadMore(false);

                // Emptiness is judged on the accumulated list, so an empty later page still leaves
                // the earlier content showing.
                if (allList.isEmpty()) proxyLayout.showEmptyView();
                else proxyLayout.showContentView();

                // Ends the refresh or load-more animation whether the request succeeded or not.
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemGift> data) {
        // Null data is skipped, but the adapter is still refreshed so a cleared list is redrawn
        // after a failed first page.
        if (data != null) allList.addAll(data);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built and attached only on the first response; later calls just notify it
        // of changes.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemGift, BaseHolder>(R.layout.item_layout_gift, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final ItemGift item = allList.get(position);
                    View dot = helper.getView(R.id.dot);
                    // Only items whose status is 2 show the dot; GONE removes it from the layout
                    // for all others.
                    if (item.status == 2) dot.setVisibility(View.VISIBLE);
                    else dot.setVisibility(View.GONE);

                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvValue = helper.getView(R.id.tvValue);
                    TextView tvDate = helper.getView(R.id.tvDate);
                    ImageView ivGift = helper.getView(R.id.ivGift);

                    ImageLoader.getInstance().loadHead(activity, item.senderImgPath, ivHead);
                    ImageLoader.getInstance().load(activity, item.gimgPath, ivGift);

                    StringBuilder builder = new StringBuilder();
                    builder.append(item.sname).append(" ").append("送了你").append(" ");
                    // Html.fromHtml styles one line: the sender name and fixed text in white, the
                    // gift name in #ff4f7c.
                    Spanned spanned = Html.fromHtml("<font color='#ffffff'>" + builder + "</font><font color='#ff4f7c'>" + item.giftName + "</font>");
                    // Value line: the diamond count takes the accent color while the fixed words
                    // around it stay white.
                    Spanned fromHtml = Html.fromHtml("<font color='#ffffff'>价值</font><font color='#ff4f7c'>" + item.diamond + "</font><font color='#ffffff'>钻石</font>");
                    tvNickName.setText(spanned);
                    tvValue.setText(fromHtml);
                    tvDate.setText(item.createTime);

                    // The listener is set again on each bind, so a recycled row opens the profile
                    // of its current item's sender (suid).
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivity.comeIn(activity, String.valueOf(item.suid));
                        }
                    });

                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void exchangeGift(final ItemGift itemGift) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", itemGift.id);
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("gcount", itemGift.giftCount);

        KsyHttp.exchangeGift(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, Map<String, String> objEntity, String msg) {
                showToast(msg);
                hideDialog();
                if (success) {
                    allList.remove(itemGift);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}
