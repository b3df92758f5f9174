/*
 * Shows a paged list of notices for the current user and sends the user to a different screen
 * depending on each notice's type. Paging works the same way as the news list: page and pageSize
 * go into the request, and each response is appended to allList, which is cleared first when page
 * is 1. The adapter is created once, on the first response, and reads allList directly. Each row
 * shows a dot based on the notice's status. A click on a row reads the notice at that position
 * from allList, then closes the screen, switches tab or opens an activity.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.JsonUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.AnchorAskForActivityNew;
import com.ixvinex.douyingyin.activity.JigouActivity;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.NoticeBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;
import com.ixvinex.douyingyin.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeFragment extends BaseFragment {

    private RecyclerView recycler;
    private BaseAdapter<NoticeBean, BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page number; pull-up increments it and pull-down resets it to 1 before calling
     * loadData.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Accumulates all loaded pages and is the adapter's backing list, so it must only be modified
     * in place.
     */
    private List<NoticeBean> allList = new ArrayList<>();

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
        loadData();
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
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
        Map<String, Object> map = new HashMap<>();
        // The user's uid is sent with paging parameters, so the list returned is specific to the
        // logged-in user.
        map.put("uid", UserInfo.getUserInfo().uid);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        KsyHttp.noticeList(map, new BaseEntityOb<PagerModel<NoticeBean>>() {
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
            public void onDataDeal(boolean isSuccess, PagerModel<NoticeBean> data, String msg) {
                // Clearing only on page 1 lets load-more append, while refresh replaces the list
                // once the new data arrives.
                if (page == 1) {
                    allList.clear();
                }
                List<NoticeBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                // A null list still passes through so the adapter is notified and the view state
                // below is updated.
                initAdapter(resultlist);
                // For example, 15 results with pageSize 15 allow another pull-up; 14, zero or a
                // failed response turn load-more off.
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // Checked against all pages, not just this response, so the empty view appears
                // only when nothing at all is loaded.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<NoticeBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built on first response only; subsequent pages reach it through the
        // shared allList and notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseAdapter<NoticeBean, BaseHolder>(R.layout.item_layout_notice, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    NoticeBean item = allList.get(position);
                    View dot = helper.getView(R.id.dot);
                    dot.setVisibility(View.VISIBLE);
                    // A status of 0 shows the dot; any other status hides it.
                    if (item.status == 0) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                    }
                    TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
                    TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    tvTitle.setText(item.title);
                    tvContent.setText(item.content);
                    tvDate.setText(item.createtime);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // position indexes allList, which is the same list the adapter renders.
                    NoticeBean item = allList.get(position);
                    // Types 1 and 5 close the current activity and select tab 2; unlisted types do
                    // nothing.
                    switch (item.type) {
                        case 1:
                        case 5:
                            activity.destroyActivity();
                            CommonUtil.selectTab(2);
                            break;
                        case 2:
                            //判断是不是教师。否-没反应
                            if(UserInfo.getUserInfo().cusType == 3){
                                // Passes the current user's uid, nickname and image path along
                                // with empty strings for the other text fields.
                                TeacherinfoActivity.comeIn(activity, UserInfo.getUserInfo().uid,"", "","","","",UserInfo.getUserInfo().nickname,UserInfo.getUserInfo().imgPath, true);
                            }
                            break;
                        case 3:
                            //去填写请假申请
                            GradeConfigBean gradeConfigBean = JsonUtil.fromJson(CacheUtil.getInstance().getString("Key_grade_config"), GradeConfigBean.class);
                            Intent intent1 = new Intent(activity, AnchorAskForActivityNew.class);
                            intent1.putExtra("ConfigBeanList",gradeConfigBean);
                            jump2Activity(intent1);
                            break;
                        case 4:
                            // Type 4 opens JigouActivity with no extras.
                            jump2Activity(JigouActivity.class);
                            break;
                    }
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
