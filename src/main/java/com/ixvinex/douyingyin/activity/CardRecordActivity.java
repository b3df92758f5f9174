/*
 * Shows a user's withdrawal records as a paged list with pull-to-refresh and load-more. onCreate
 * resolves which user to show and loads page 1; each response flattens every record group into a
 * header row holding the group's time followed by that group's entries, and appends them to
 * allList. Pulling down resets page to 1 so the next response clears the list first, while pulling
 * up increments page and appends. The adapter is created on the first response and redrawn from
 * the same allList on each later one.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.fragment.BaseFragment;
import com.ixvinex.douyingyin.model.CashBean;
import com.ixvinex.douyingyin.model.CashRecordBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CardRecordActivity extends BaseActivity {

    private RecyclerView recycler;

    /**
     * Held as a string from the intent; loadData parses it with Long.parseLong, so it must contain
     * a number by then.
     */
    private String userId;
    private boolean isMine;

    /**
     * page is 1-based; pageSize is also the threshold loadData uses to decide whether another page
     * may exist.
     */
    private int page = 1, pageSize = 15;

    private ProxyLayout<RecyclerView> proxyLayout;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }


    /**
     * Opens the screen for the given user id; an empty id or the signed-in uid shows the user's
     * own records.
     */
    public static void comeIn(Context context, String userId) {
        Intent intent = new Intent(context, CardRecordActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Fragment variant that starts the screen for a result under the caller's request code, using
     * the fragment's activity field as the context.
     */
    public static void comeIn(BaseFragment context, String userId, int code) {
        Intent intent = new Intent(context.activity, CardRecordActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_layout_card_record);

        userId = getIntent().getStringExtra("userId");

        // A missing userId or one equal to the signed-in uid is treated as the user's own records.
        if (isEmpty(userId) || isSame(userId, String.valueOf(UserInfo.getUserInfo().uid))) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;
        }

        getHeadBar().setTitle("提现记录");
        initView();

        loadData();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(getResources().getColor(R.color.gray_EEEEEE), 0.6f));

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);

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
        HttpUtils.withdraw(Long.parseLong(userId), pageSize, page, new BaseEntityOb<PagerModel<CashRecordBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<CashRecordBean> data, String msg) {
                // Page 1 clears the accumulated rows before the success check, so this happens
                // even when the request fails.
                if (page == 1) allList.clear();
                if (isSuccess && data != null) {
                    List<CashRecordBean> resultlist = data.resultlist;

                    List<CashBean> resultlistmx = new ArrayList<>();

                    // Flattens groups into rows, e.g. two groups of three entries become eight
                    // rows: header, three entries, header, three entries. The null check lets a
                    // response without a list add nothing.
                    for (int m = 0; resultlist != null && m < resultlist.size(); m++) {
                        CashBean cashBean = new CashBean();
                        cashBean.createtime = resultlist.get(m).time;
                        cashBean.viewType = 1;
                        resultlistmx.add(cashBean);
                        resultlistmx.addAll(resultlist.get(m).data);
                    }

                    initAdapter(resultlistmx);

                    // Load-more stays on only when this page returned at least pageSize groups,
                    // e.g. 15 groups keep it on and 9 turn it off; the count is of groups, not of
                    // the flattened rows.
                    if (!(resultlist != null && resultlist.size() >= pageSize)) {
                        proxyLayout.setCanLoadMore(false);
                    } else {
                        proxyLayout.setCanLoadMore(true);
                    }

                    // Tests the accumulated list, so a short or empty later page still shows the
                    // rows already loaded.
                    if (allList.isEmpty()) {
                        proxyLayout.showEmptyView();
                    } else {
                        proxyLayout.showContentView();
                    }
                } else if (page > 1) {
                    // A failed load-more rolls back the page so the next pull requests it again.
                    page--;
                }
                // The pull gesture is finished whether or not the request succeeded.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Flattened header and entry rows for every loaded page, shared by loadData and the adapter.
     */
    private List<CashBean> allList = new ArrayList<>();

    private BaseAdapter<CashBean, BaseHolder> adapter;

    private void initAdapter(List<CashBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    /**
     * Creates the adapter only on the first call and then reuses it; each call ends with a full
     * refresh from allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<CashBean, BaseHolder>(R.layout.item_layout_cash_record, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    CashBean item = allList.get(position);
                    TextView tv_createtime = helper.getView(R.id.tv_createtime);
                    TextView tv_money = helper.getView(R.id.tv_money);
                    TextView tv_status = helper.getView(R.id.tv_status);

                    tv_createtime.setText(item.createtime);
                    // Header rows (viewType 1, built in loadData) show only their time.
                    if (item.viewType == 1) {
                        tv_money.setText("");
                        tv_status.setText("");
                        return;
                    }
                    tv_money.setText(String.valueOf(item.money));


                    // Only status 0 and 1 set text; any other status keeps whatever text and
                    // colour the recycled view had before.
                    if (item.status == 0) {
                        tv_status.setText("处理中");
                        tv_status.setTextColor(getResources().getColor(R.color.common_colorRed));
                    } else if (item.status == 1) {
                        tv_status.setText("已处理");
                        tv_status.setTextColor(getResources().getColor(R.color.gray_999999));
                    }
                }
            };

            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
