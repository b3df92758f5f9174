/*
 * Shows a paged, pull-to-refresh list of gifts the current user has sent, loaded through
 * KsyHttp.giftPostList. onViewCreated sets up the RecyclerView and ProxyLayout and requests page
 * 1. Pulling down resets page to 1 and pulling up increments it, and both call loadData. Each
 * response clears allList on page 1, appends the returned rows and notifies the lazily created
 * adapter that reads from allList. It then updates load-more, the empty or content view, and the
 * drag animation.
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

public class GiftPostFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * page is sent as currentpage starting at 1; pageSize goes out as maxresult and is the
     * threshold for enabling load-more.
     */
    private int page = 1, pageSize = 15;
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
        loadData();
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout = new ProxyLayout(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Next page; its rows are appended to allList when the response arrives.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts at page 1; the callback clears allList before adding the new
                // rows.
                page = 1;
                loadData();
            }
        });

    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", UserInfo.getUserInfo().uid);

        KsyHttp.giftPostList(map, new BaseEntityOb<PagerModel<ItemGift>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemGift> objEntity, String msg) {
                // Clearing happens only after the response, so the previous rows stay visible
                // while the refresh is in flight.
                if (page == 1) allList.clear();
                List<ItemGift> resultlist = null;
                // On failure or a null body, resultlist stays null: nothing is added and load-more
                // is turned off.
                if (success && objEntity != null) resultlist = objEntity.resultlist;
                initAdapter(resultlist);
                // Example: 15 rows returned equals pageSize, so load-more stays on; 7 rows means
                // the last page was reached.
                if (resultlist != null && resultlist.size() >= pageSize)
                    proxyLayout.setCanLoadMore(true);
                else proxyLayout.setCanLoadMore(false);

                // Checked on the accumulated list, so the empty view appears only when no rows are
                // loaded at all.
                if (allList.isEmpty()) proxyLayout.showEmptyView();
                else proxyLayout.showContentView();

                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemGift> data) {
        // Null data is skipped, but the adapter is still notified so a cleared list is redrawn.
        if (data != null) allList.addAll(data);
        initAdapter();
    }

    private void initAdapter() {
        // Created and attached on the first response only; later calls just notify it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemGift, BaseHolder>(R.layout.item_layout_gift_post, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final ItemGift item = allList.get(position);

                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvDate = helper.getView(R.id.tvDate);
                    ImageView ivGift = helper.getView(R.id.ivGift);

                    ImageLoader.getInstance().loadHead(activity, item.senderImgPath, ivHead);
                    ImageLoader.getInstance().load(activity, item.gimgPath, ivGift);
                    // One styled line: a fixed white prefix, the recipient name (gname) in
                    // #ff4f7c, then the gift name in white.
                    Spanned spanned = Html.fromHtml("<font color='#ffffff'>送给 </font><font color='#ff4f7c'>" + item.gname + "</font></font><font color='#ffffff'> " + item.giftName + "</font>");
                    tvNickName.setText(spanned);
                    tvDate.setText(item.createTime);

                    // Set again on each bind, so recycled views open the profile for the current
                    // item's suid.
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

}
