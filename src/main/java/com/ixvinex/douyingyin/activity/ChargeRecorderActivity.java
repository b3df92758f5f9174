package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.ItemPraise;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of the current user's charge records, shown in a pull-to-refresh list backed by
 * allList.
 */
public class ChargeRecorderActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page number sent as "currentpage"; pulling up increments it and pulling down
     * resets it to 1.
     */
    private int page = 1;
    private int pageSize = 15;
    private List<ItemPraise> allList = new ArrayList<>();
    private BaseAdapter<ItemPraise, BaseHolder> adapter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeadBar().setTitle("充值列表");
        setContentView(R.layout.common_layout_recycler);

        initView();

        loadData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // The page is bumped before the request and not rolled back, so a failed load-more
                // still moves the next request on by one page.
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

    /**
     * Requests one page of pageSize rows for the logged-in user; UserInfo.getUserInfo() must be
     * non-null here.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", UserInfo.getUserInfo().uid);
        KsyHttp.chargeRecorder(map, new BaseEntityOb<PagerModel<Map<String, String>>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<Map<String, String>> data, String msg) {
                // Only the first page replaces earlier rows; later pages would append through
                // initAdapter(List).
                if (page == 1) {
                    allList.clear();
                }

                // Every response, success or not, ends here: the empty view is shown and the drag
                // gesture is finished, and the received data is not added to allList.
                proxyLayout.showEmptyView();
                proxyLayout.dragFinish();
            }
        });
    }


    /**
     * Appends a page to allList and refreshes; a null page only triggers the refresh.
     */
    private void initAdapter(List<ItemPraise> data) {
        if (data != null) {
            allList.addAll(data);
        }

        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built once around allList itself, so later changes to allList are shown
        // by notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemPraise, BaseHolder>(R.layout.item_layout_praise, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemPraise itemFans = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvDate = helper.getView(R.id.tvDate);

                    ImageView iv = helper.getView(R.id.iv);

                    ImageLoader.getInstance().loadHead(activity, itemFans.userImg, ivHead);
                    tvNickName.setText(itemFans.nickname);
                    tvDate.setText(itemFans.praiseTime);

                    ImageLoader.getInstance().load(activity, itemFans.picturePath, iv, new RequestOptions().centerCrop());
                }
            };
            recycler.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }
}
