/*
 * Shows the paged reward records of one partner organization, with that organization's name and
 * two totals as a header above the list. onCreate reads the PartnerMemberBean extra and binds the
 * views. initView then fills the header and sets up the list and pull gestures, and loadData
 * issues the first request. The drag listener and the response callback share page and allList.
 * Pulling down resets page to 1 so the callback clears allList, and pulling up increments page so
 * new rows are appended. The adapter is created once over allList and refreshed after every
 * change.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.OagConsumeBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.PartnerMemberBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：合伙人 - 奖励明细
 */

public class PartnerRewardActivity extends BaseActivity {

    /**
     * Intent extra key under which a caller must put the Serializable PartnerMemberBean that
     * onCreate reads.
     */
    public static String PartnerMember="PartnerMember";
    @BindView(R.id.rootLayout)
    CoordinatorLayout rootLayout;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<OagConsumeBean, BaseHolder> adapter;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_organName)
    TextView tvOrganName;
    @BindView(R.id.tv_courseSum)
    TextView tvCourseSum;
    @BindView(R.id.tv_mealSum)
    TextView tvMealSum;

    /**
     * One-based page index sent as "currentpage". Pull-down resets it to 1 and pull-up increments
     * it before loadData runs.
     */
    private int page = 1;
    /**
     * Also the threshold for offering another page: a response with 15 or more rows enables
     * load-more, and fewer rows disable it.
     */
    private int pageSize = 15;
    /**
     * The adapter holds this same instance, so it is only cleared and appended to, never replaced;
     * otherwise the adapter would keep showing a stale list.
     */
    private List<OagConsumeBean> allList = new ArrayList<>();
    private PartnerMemberBean partnerMemberBean;

    @Override
    protected boolean isShowHeadBarLine() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is built so initView can fill the header. The value may be null,
        // in which case the header keeps its layout defaults and the request sends oid 0.
        partnerMemberBean=(PartnerMemberBean)getIntent().getSerializableExtra(PartnerMember);
        setContentView(R.layout.activity_partner_reward);
        ButterKnife.bind(this);
        getHeadBar().setTitle("机构奖励明细");
        initView();
        loadData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        if(partnerMemberBean!=null){
            tvOrganName.setText(partnerMemberBean.organName);
            tvCourseSum.setText(String.valueOf(partnerMemberBean.courseSum));
            tvMealSum.setText(String.valueOf(partnerMemberBean.mealSum));
        }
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

    /**
     * 加载数据
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", UserInfo.getUserInfo().uid);
        // Example: opened without the extra, the request carries oid 0 together with the signed-in
        // user's uid.
        map.put("oid",partnerMemberBean==null?0:partnerMemberBean.uid);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.consumerecordcopartner(map, new BaseEntityOb<PagerModel<OagConsumeBean>>() {

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<OagConsumeBean> data, String msg) {
                // The list is cleared when the first page's response arrives, not when the refresh
                // starts, so the old rows stay visible while the request is in flight.
                if (page == 1)
                    allList.clear();
                // A failed request or null data leaves this null, so nothing is appended. The
                // load-more, empty-view and drag-finish steps below still run.
                List<OagConsumeBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // Example: page 2 returning 15 rows keeps load-more on; returning 7 rows turns it
                // off, which stops further pull-up paging.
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
                // Ends the pull animation in every outcome, success or failure.
                proxyLayout.dragFinish();
            }

        });
        // Runs right after the request is issued, before any response. On the first load this
        // creates the adapter and attaches it to the RecyclerView.
        initAdapter();
    }

    /**
     * 初始化Adapter
     *
     * @param data
     */
    private void initAdapter(List<OagConsumeBean> data) {
        if (data != null)
            allList.addAll(data);
        initAdapter();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        if (adapter == null) {
            // Each row's item comes from allList by position, so the rows always reflect the
            // shared list's current contents.
            adapter = new BaseAdapter<OagConsumeBean, BaseHolder>(R.layout.item_layout_partner_reward, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final OagConsumeBean item = allList.get(position);
                    TextView tv_courseName=(TextView)helper.getView(R.id.tv_courseName);
                    TextView tv_income=(TextView)helper.getView(R.id.tv_income);
                    TextView tv_createtime=(TextView)helper.getView(R.id.tv_createtime);
                    tv_courseName.setText(item.courseName);
                    tv_createtime.setText(item.createtime);
                    // The income is formatted by StringUtils.format and wrapped with a leading
                    // plus sign and the unit text.
                    tv_income.setText("+"+ StringUtils.format(item.income)+"钻石");
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
