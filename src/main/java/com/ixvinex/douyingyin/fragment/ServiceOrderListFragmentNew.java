/*
 * Shows a paged list of course orders for one courseStatus value and lets the user join an order's
 * live room. onViewCreated, onResume and the pull-to-refresh listener all call loadData, which
 * shares page and allList: page 1 rebuilds the list and any later page appends to it. Each
 * successful response installs an OrderAdapter over the accumulated rows and sets ProxyLayout's
 * load-more, empty and content states. orderjoin asks the server to open the order's room and
 * passes the room to RoomManager. The room is kept in clickOrderBean so onRequestPermissionsResult
 * can repeat the same join after permissions are granted.
 */
package com.ixvinex.douyingyin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.SelectDialog;
import com.ralviria.common.utils.ToastManager;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.adapter.OrderAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.OrderBean;
import com.ixvinex.douyingyin.model.OrderCourseBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CommonUtil;
import com.ixvinex.douyingyin.utils.DensityUtils;

import io.agora.education.RoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceOrderListFragmentNew extends BaseFragment {
    /**
     * Bundle key for the student uid argument, written by newInstance and read back in
     * onViewCreated.
     */
    public static String STUDENT_UID = "studentUid";

    private View view;
    private String state;
    /**
     * Zero means the signed-in user's own orders, and any other value means a particular student's
     * orders.
     */
    private long studentUid;

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Request code passed to joinRoom and matched again in onRequestPermissionsResult to decide
     * whether to retry the join.
     */
    private final int REQUEST_CODE_RTC = 0x65;
    /**
     * Room last built by orderjoin, kept so the permission callback can rejoin it.
     */
    private OrderBean clickOrderBean;

    /**
     * One-based page number sent as currentpage; reset to 1 to refresh and incremented to load
     * more.
     */
    private int page = 1;
    /**
     * A response with fewer rows than this turns load-more off.
     */
    private int pageSize = 18;

    public static ServiceOrderListFragmentNew newInstance(String state, long studentUid) {
        Bundle args = new Bundle();
        ServiceOrderListFragmentNew fragment = new ServiceOrderListFragmentNew();
        args.putString("state", state);
        args.putLong(STUDENT_UID, studentUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // If a view from an earlier creation is still attached, it is detached from its old
        // parent; a fresh layout is inflated afterwards in either case.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_service_order_list_new, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing state becomes an empty string, and a missing uid becomes 0, which selects the
        // user's own orders.
        state = getArguments().getString("state", "");
        studentUid = getArguments().getLong(STUDENT_UID, 0);

        initview(view);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment starts again from page 1. On first display this runs right
        // after the load in onViewCreated.
        page = 1;
        loadData();
    }

    private void initview(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.product_view);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 5)));
        recycler.setNestedScrollingEnabled(false);

        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        // Empty views are installed only for state "0". cusType 3 gets EmptyView3, which has no
        // button, and every other type gets EmptyView2 with its buy button.
        if (!TextUtils.isEmpty(this.state) && this.state.equals("0")) {
            if (UserInfo.getUserInfo().cusType == 3) {
                proxyLayout.setEmptyView(new EmptyView3(activity));
            } else {
                proxyLayout.setEmptyView(new EmptyView2(activity));
            }
        }
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up requests the next page, which loadData appends to allList.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down resets to page 1, so the next successful response replaces allList.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * Rows from every page loaded so far; cleared only when a successful page-1 response arrives.
     */
    private List<OrderCourseBean> allList = new ArrayList<>();

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // With no studentUid, institution and teacher accounts query by uid and other accounts by
        // memberUid. With a studentUid, both fields are sent.
        if (studentUid == 0) {
            //自己
            if (UserInfo.getUserInfo().isJiGou() || UserInfo.getUserInfo().isTeacher()) {
                map.put("uid", UserInfo.getUserInfo().uid);
            } else {
                map.put("memberUid", UserInfo.getUserInfo().uid);
            }
        } else {
            //查询机构管理下的学生的订单
            map.put("memberUid", studentUid);
            map.put("uid",  UserInfo.getUserInfo().uid);
        }
        map.put("courseStatus", state);
        map.put("currentpage", page);
        map.put("maxresult", pageSize);
        HttpUtils.serviceorder(map, new BaseEntityOb<PagerModel<OrderCourseBean>>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean success, PagerModel<OrderCourseBean> model, String msg) {
                // A failed or null response leaves the list, the adapter and the drag state
                // unchanged.
                if (success && model != null) {
                    if (page == 1) {
                        allList.clear();
                    }
                    if (model.resultlist != null) {
                        allList.addAll(model.resultlist);
                    }
                    // A new adapter over the whole accumulated list is set on every successful
                    // page.
                    recycler.setAdapter(new OrderAdapter(ServiceOrderListFragmentNew.this, activity, allList));

                    // With pageSize 18, a page of 18 rows keeps load-more on, while 7 rows or a
                    // null list turn it off.
                    if (model.resultlist == null || model.resultlist.size() < pageSize) {
                        proxyLayout.setCanLoadMore(false);
                    } else {
                        proxyLayout.setCanLoadMore(true);
                    }

                    // The empty check uses the accumulated list, so an empty later page still
                    // shows the earlier rows.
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

    /**
     * pos indexes allList as the current adapter shows it; nothing happens while recycler is null.
     */
    public void notifyItemChanged(int pos) {
        if (recycler != null) {
            recycler.getAdapter().notifyItemChanged(pos);
        }
    }

    /**
     * Sends the current uid as conUid together with the order number. A progress dialog shows when
     * the request starts and is hidden when the result is handled.
     */
    public void orderjoin(OrderCourseBean orderBean, View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("conUid", UserInfo.getUserInfo().uid);
        map.put("orderNo", orderBean.orderNo);
        HttpUtils.orderjoin(map, new BaseEntityOb<OrderBean>() {

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean success, OrderBean orderBean1, String msg) {
                hideDialog();
                if (success) {
                    // Builds the room from the order: orderNo becomes roomName and courseType
                    // becomes roomType as text, so courseType 2 becomes "2".
                    OrderBean bean = new OrderBean();
                    bean.roomName = orderBean.orderNo;
                    bean.roomType = "" + orderBean.courseType;
                    clickOrderBean = bean;
                    RoomManager.instance().joinRoom(
                            ServiceOrderListFragmentNew.this,
                            activity,
                            clickOrderBean,
                            REQUEST_CODE_RTC,
                            false);
                } else {
                    // On failure a two-button dialog opens. enter only closes it, while cancel
                    // closes it and then performs a click on the view passed to orderjoin.
                    SelectDialog selectDialog = new SelectDialog(activity);
                    selectDialog.setMsg("课程未开始", "老师还未开启直播间，请与老师确定好上课时间后，再开始上课。", "联系老师", "知道了");
                    selectDialog.setOnClickListener(new SelectDialog.ClickListener() {
                        @Override
                        public void enter(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel(BaseDialog dialog) {
                            dialog.dismiss();
                            view.performClick();
                        }
                    });
                    selectDialog.show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows a toast and stops before the request code is checked.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastManager.showShort(R.string.no_enough_permissions);
                return;
            }
        }
        // Only the RTC request code retries, and it reuses the room stored by the last successful
        // orderjoin.
        if (requestCode == REQUEST_CODE_RTC) {
            RoomManager.instance().joinRoom(ServiceOrderListFragmentNew.this, activity, clickOrderBean, REQUEST_CODE_RTC, false);
        }
    }

    /**
     * Empty view with a buy button. The button switches to tab 1 through CommonUtil. When a
     * student's orders are shown, it also ends the host activity with RESULT_OK.
     */
    class EmptyView2 extends LinearLayout implements View.OnClickListener {
        public EmptyView2(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.common_layout_empty2, this, true);
            findViewById(R.id.tv_buy).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CommonUtil.selectTab(1);
            if (studentUid != 0) {
                activity.setResult(Activity.RESULT_OK);
                destroyActivity();
            }
        }
    }

    /**
     * Static empty layout with no click handling.
     */
    class EmptyView3 extends LinearLayout {
        public EmptyView3(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.common_layout_empty3, this, true);
        }
    }
}
