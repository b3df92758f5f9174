/*
 * Shows the signed-in user's package purchase records as a paged list with pull-to-refresh and
 * load-more, and lets the user request refunds. userpackagerecord sends uid, page number and page
 * size, and its callback merges the returned page into allList and updates the load-more and empty
 * states. The adapter is built once over allList, so later pages only append and notify. Refund
 * taps show a notice for type 2 items, confirm the listed price for status 0 items, or first fetch
 * the refundable amount through backinfo. A successful userpackageback resets page to 1 and
 * reloads.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.ForceDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BackInfoBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.model.UserpackageRecordBean;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHistoryActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page number: a drag up increments it, while a pull down or a successful refund
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Also the load-more threshold: a page returning fewer than this many rows means there is
     * nothing further to fetch.
     */
    private int pageSize = 15;
    /**
     * Accumulates every loaded page and is the same list handed to the adapter, so it must be
     * changed in place with clear and addAll, never reassigned.
     */
    private List<UserpackageRecordBean> allList = new ArrayList<>();

    private BaseAdapter<UserpackageRecordBean, BaseHolder> adapter;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        getHeadBar().setTitle("购买记录");
        initView();
        // Initial load with page still 1, so the callback starts from an empty list.
        userpackagerecord();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // The page advances before the request is built, so the request carries the new
                // number and the callback appends instead of clearing.
                page++;
                userpackagerecord();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback clear allList before adding the fresh first
                // page.
                page = 1;
                userpackagerecord();
            }
        });
    }

    private void userpackagerecord() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("currentpage", page);
        map.put("maxresult", pageSize);

        // Nothing in this callback runs unless the call succeeds with non-null data.
        HttpUtils.userpackagerecord(map, new BaseEntityOb<PagerModel<UserpackageRecordBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<UserpackageRecordBean> data, String msg) {
                if (isSuccess && data != null) {
                    // Clearing happens only once the response arrives, so old rows stay visible
                    // while a refresh is in flight.
                    if (page == 1) {
                        allList.clear();
                    }
                    List<UserpackageRecordBean> resultlist = data.resultlist;
                    if (resultlist != null) {
                        initAdapter(data.resultlist);
                    }
                    // Example: 15 rows returned enables load-more; 7 rows or a null list disables
                    // it.
                    if (resultlist != null && resultlist.size() >= pageSize) {
                        proxyLayout.setCanLoadMore(true);
                    } else {
                        proxyLayout.setCanLoadMore(false);
                    }
                    // Emptiness is judged on the accumulated list, so an empty later page still
                    // leaves the earlier rows showing.
                    if (allList.isEmpty()) {
                        proxyLayout.showEmptyView();
                    } else {
                        proxyLayout.showContentView();
                    }
                    proxyLayout.dragFinish();
                }

            }
        });
    }

    private void initAdapter(List<UserpackageRecordBean> data) {
        // A null page adds nothing but still refreshes the adapter.
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created only on the first call; later calls fall through to
        // notifyDataSetChanged alone.
        if (adapter == null) {
            adapter = new BaseAdapter<UserpackageRecordBean, BaseHolder>(R.layout.item_layout_purchase_history, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {

                    // Reads from allList by position, the same list the adapter was given, so the
                    // positions match.
                    UserpackageRecordBean item = allList.get(position);

                    TextView tv_state = helper.getView(R.id.tv_state);
                    TextView tv_orderNo = helper.getView(R.id.tv_orderNo);
                    TextView tv_servicerName = helper.getView(R.id.tv_servicerName);
                    TextView tv_levelName = helper.getView(R.id.tv_levelName);
                    TextView tv_lastClazz = helper.getView(R.id.tv_lastClazz);
                    TextView tv_price = helper.getView(R.id.tv_price);
                    TextView tv_refund = helper.getView(R.id.tv_refund);
                    TextView tv_model = helper.getView(R.id.tv_model);

                    // Model codes 0, 1 and 2 map to string resources; any other value leaves the
                    // label blank.
                    if (item.model == 0) {
                        tv_model.setText(getString(R.string.one2one_class));
                    } else if (item.model == 1) {
                        tv_model.setText(getString(R.string.small_class));
                    } else if (item.model == 2) {
                        tv_model.setText(getString(R.string.large_class));
                    } else {
                        tv_model.setText("");
                    }

                    tv_orderNo.setText("订单号:" + item.orderNo);
                    tv_lastClazz.setText(String.valueOf(item.lastClazz));
                    tv_price.setText(StringUtils.format(item.price));
                    // type 2 is the trial package; it is also refused in the refund click below.
                    // Only a gold-teacher package shows a level.
                    tv_levelName.setText("");
                    if (item.type == 2) {
                        tv_servicerName.setText("全科目任意年级老师");
                    } else {
                        // servicerId 0 shows the level name joined to a generic lecturer label in
                        // the servicer field instead of a named teacher.
                        if (item.servicerId == 0) {
                            tv_servicerName.setText(item.levelName + "普通讲师");
                        } else {
                            tv_levelName.setText(item.levelName + "-" + item.labelName);
                            tv_servicerName.setText("金牌讲师:" + item.servicerName);
                        }
                    }

                    // Statuses 0 and 1 show the refund button; 2, 3 and 4 hide it with INVISIBLE,
                    // which keeps its layout space so rows stay aligned.
                    switch (item.status) {
                        case 0:
                            tv_state.setTextColor(getResources().getColor(R.color.common_colorState0));
                            tv_state.setText("未使用");
                            tv_refund.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            tv_state.setTextColor(getResources().getColor(R.color.common_colorState1));
                            tv_state.setText("使用中");
                            tv_refund.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            tv_state.setTextColor(getResources().getColor(R.color.common_colorState2));
                            tv_state.setText("使用完");
                            tv_refund.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            tv_state.setTextColor(getResources().getColor(R.color.common_colorState3));
                            tv_state.setText("退款成功");
                            tv_refund.setVisibility(View.INVISIBLE);
                            break;
                        case 4:
                            tv_state.setTextColor(getResources().getColor(R.color.common_colorState3));
                            tv_state.setText("退款中");
                            tv_refund.setVisibility(View.INVISIBLE);
                            break;
                    }

                    // A new listener is set on every bind so it captures the item now bound to
                    // this reused holder.
                    tv_refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.type == 2) {
                                ForceDialog forceDialog = new ForceDialog(activity);
                                forceDialog.setMsg("试听课时暂不支持退款！");
                                forceDialog.setOnClickListener(new ForceDialog.ClickListener() {
                                    @Override
                                    public void enter(BaseDialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                forceDialog.show();
                            } else {//不是试听课的，都是普通退款
                                // An unused package is refunded at its full price without asking
                                // the server; any other status goes through backinfo to learn the
                                // partial amount first.
                                if (item.status == 0) {//直接退款
                                    SelectDialog selectDialog = new SelectDialog(activity);
                                    selectDialog.setMsg("该订单可退款" + StringUtils.format(item.price) + "钻石，是否确定退款？", "取消", "确定");
                                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                                        @Override
                                        public void enter(BaseDialog dialog) {
                                            dialog.dismiss();
                                            userpackageback(item);
                                        }

                                        @Override
                                        public void cancel(BaseDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    selectDialog.show();
                                } else {//已使用的先查询可退金额
                                    backinfo(item);
                                }
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    private void backinfo(UserpackageRecordBean item) {
        // Looks up the refundable amount by order id; on failure or null data no dialog appears.
        HttpUtils.backinfo(item.id, new BaseEntityOb<BackInfoBean>() {
            @Override
            public void onDataDeal(boolean isSuccess, BackInfoBean data, String msg) {
                if (isSuccess && data != null) {
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("该订单已使用，可退款" + data.money + "钻石，是否确定退款？", "取消", "确定");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            dialog.dismiss();
                            userpackageback(item);
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    selectDialog.show();
                }
            }
        });
    }

    private void userpackageback(UserpackageRecordBean item) {
        // Toasts the server message whether or not the refund succeeded.
        HttpUtils.userpackageback(item.id, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                if (isSuccess) {
                    // Going back to page 1 makes the reload clear allList, so rows with updated
                    // statuses replace the old ones instead of being appended.
                    page = 1;
                    userpackagerecord();
                }
                showToast(msg);
            }
        });
    }
}
