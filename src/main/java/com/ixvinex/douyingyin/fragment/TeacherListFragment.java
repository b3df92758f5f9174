/*
 * Shows a one-column grid of teachers for the level id and label id given to newInstance, loaded
 * from HttpUtils.courselist in pages of 18 and gathered in allList. Search, refresh, pull gestures
 * and scroll-to-bottom all set the shared page field and then call loadData. The response handler
 * clears allList only when page is 1, so later pages are appended. initView must run before
 * loadData because the callbacks use proxyLayout and recycler. getBackgroundID sets the card
 * background and two icon fields on each load, and convert reads them when rows are bound.
 */
package com.ixvinex.douyingyin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.HeaderAndFooterWrapper;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.enmu.Degree;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.TeacherServiceBean;
import com.ixvinex.douyingyin.utils.GradeConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherListFragment extends BaseFragment {

    private RecyclerView recycler;

    /**
     * One-based page number, sent as currentpage; a response arriving while it is 1 replaces the
     * list instead of extending it.
     */
    private int page = 1;
    /**
     * Sent as maxresult and compared with the size of each response: a page shorter than 18 is
     * taken as the last one.
     */
    private int pageSize = 18;

    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<TeacherServiceBean, BaseHolder> adapter;

    private List<TeacherServiceBean> allList = new ArrayList<>();
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    private Unbinder unbinder;
    private View view;
    /**
     * Updated in onScrolled from the sign of dy; an idle scroll near the end loads more only when
     * the last movement had a positive dy.
     */
    private boolean isSlidingToDown;
    private int levelid;
    private int labelid;
    /**
     * backgroundID, srcLine and srcHuan are written by getBackgroundID in every loadData and read
     * in convert. An unmatched label resets only backgroundID, so the two icon fields keep their
     * previous values.
     */
    private int backgroundID = R.drawable.common_layer_corner5_white;
    private int srcLine, srcHuan;
    /**
     * Sent as the nickname parameter; it is empty except after searchByNickName, and it stays in
     * effect for the pages that follow.
     */
    private String keyword = "";

    /**
     * Ids travel through the arguments Bundle so onCreateView can read them back, with 0 if a key
     * is absent.
     */
    public static TeacherListFragment newInstance(int levelid, int labelid) {
        TeacherListFragment teacherListFragment = new TeacherListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("levelid", levelid);
        bundle.putInt("labelid", labelid);
        teacherListFragment.setArguments(bundle);
        return teacherListFragment;
    }

    /**
     * Resets to page 1 so the reply replaces the current list; scroll and pull-up loads afterwards
     * keep the same keyword.
     */
    public void searchByNickName(String mKeyword) {
        page = 1;
        keyword = mKeyword;
        loadData();
    }

    /**
     * Clears any search keyword and reloads from page 1.
     */
    public void reFresh(String filter) {
        page = 1;
        keyword = "";
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, so this relies on that method having run for the
        // current view.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // A view from an earlier creation is detached from its parent before the field is replaced
        // by a newly inflated layout.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        view = inflater.inflate(R.layout.fragment_teacher_list, null);
        unbinder = ButterKnife.bind(this, view);
        // Uses getArguments directly, so the fragment is expected to have been made by
        // newInstance.
        Bundle bundle = getArguments();
        levelid = bundle.getInt("levelid", 0);
        labelid = bundle.getInt("labelid", 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView comes first because loadData's callbacks call proxyLayout, which initView
        // creates.
        initView(view);
        loadData();
    }

    protected void initView(View view) {
        recycler = view.findViewById(R.id.recycler);

        // A span count of 1 lays rows out as a single column; the cast in the scroll listener
        // works because GridLayoutManager extends LinearLayoutManager.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // Item count includes the footer once it has been added. Example: with 36
                    // items, stopping with position 26 or later fully visible after a downward
                    // drag requests page+1.
                    if (lastVisibleItem >= totalItemCount - 10) {
                        if (isSlidingToDown) {
                            page++;
                            loadData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {// 向下滚动
                    isSlidingToDown = true;
                } else {// 向上滚动
                    isSlidingToDown = false;
                }
            }
        });

        // ProxyLayout wraps the recycler to give pull gestures plus the empty, error and content
        // states used in loadData.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Dragging up asks for the next page; dragging down starts again at page 1.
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
        // Recomputed on every load, which also refreshes srcLine and srcHuan before any rows bind.
        backgroundID = getBackgroundID(labelid);
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", keyword);
        map.put("labelId", labelid);
        map.put("levelId", levelid);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.courselist(map, new BaseEntityOb<PagerModel<TeacherServiceBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only switches to the error view; allList, the adapter and page are left
                // unchanged.
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<TeacherServiceBean> data, String msg) {
                // Page 1 means a fresh load or a refresh, so old rows go before the new ones are
                // added.
                if (page == 1) {
                    allList.clear();
                }
                List<TeacherServiceBean> resultlist = null;
                // A failed call or a null body is handled like an empty page: resultlist stays
                // null.
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }

                // Called even when resultlist is null, so the adapter and its wrapper exist before
                // the footer check below uses mHeaderAndFooterWrapper.
                initAdapter(resultlist);

                // Example: 18 rows keep load-more on, while 7 rows or null turn it off and add the
                // footer. The getFootersCount check keeps later short pages from adding a second
                // footer.
                if (resultlist == null || resultlist.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                    if (mHeaderAndFooterWrapper.getFootersCount() == 0) {
                        mHeaderAndFooterWrapper.addFootView(getLayoutInflater().inflate(R.layout.item_layout_nomore, null));
                        mHeaderAndFooterWrapper.notifyDataSetChanged();
                    }
                } else {
                    proxyLayout.setCanLoadMore(true);
                }

                // Decided by the accumulated list rather than this page: an empty page 3 after 36
                // rows still shows content.
                if (allList.isEmpty())
                    proxyLayout.showEmptyView();
                else {
                    proxyLayout.showContentView();
                }
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends a non-null page to allList, then builds or refreshes the adapter.
     */
    private void initAdapter(List<TeacherServiceBean> data) {
        if (data != null)
            allList.addAll(data);
        initAdapter();
    }

    /**
     * The adapter and its wrapper are built once around the shared allList. Later calls notify
     * the wrapper, attaching it first to a RecyclerView that does not hold it yet.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<TeacherServiceBean, BaseHolder>(R.layout.item_layout_service_hall_video, allList) {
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
                    // Rows are read from allList, the same list the adapter was built on, so
                    // positions line up.
                    final TeacherServiceBean item = allList.get(position);
                    ConstraintLayout cl_root = helper.getView(R.id.cl_root);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    ImageView iv_line = helper.getView(R.id.iv_line);
                    ImageView iv_huan = helper.getView(R.id.iv_huan);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tv_graduatedSchool = helper.getView(R.id.tv_graduatedSchool);
                    TextView tv_degree = helper.getView(R.id.tv_degree);
                    TextView tv_orderNum = helper.getView(R.id.tv_orderNum);
                    TextView tv_remark = helper.getView(R.id.tv_remark);

                    // An empty goodness value shows a fixed placeholder text.
                    tv_remark.setText(TextUtils.isEmpty(item.goodness) ? "暂无简介" : item.goodness);
                    tv_orderNum.setText(String.valueOf(item.teachNum));
                    tv_graduatedSchool.setText(item.graduatedSchool);
                    tv_degree.setText(Degree.getName(item.degree));
                    ImageLoader.getInstance().loadHead(activity, item.imgPath, ivHead, R.mipmap.icon_default_teacher_head);
                    tvNickName.setText(item.nickname);

                    // The listener keeps this row's item, so each tap opens that teacher. The
                    // label name falls back to empty text when no label matches labelid.
                    cl_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TeacherinfoActivity.comeIn(
                                    activity,
                                    item.uid,
                                    "",
                                    String.valueOf(labelid),
                                    GradeConfigUtils.findLabelByLabelId(labelid) == null ? "" : GradeConfigUtils.findLabelByLabelId(labelid).name,
                                    String.valueOf(levelid),
                                    GradeConfigUtils.findLevelByLevelId(levelid).name,
                                    item.nickname,
                                    item.imgPath,
                                    false);
                        }
                    });
                    // These come from the fields set by the latest getBackgroundID, so every row
                    // shares one look for the fragment's label.
                    iv_line.setImageResource(srcLine);
                    iv_huan.setImageResource(srcHuan);
                    cl_root.setBackgroundResource(backgroundID);
                }
            };

            // The wrapper is created once around the adapter; the no-more footer is added to it,
            // not to the adapter.
            if (mHeaderAndFooterWrapper == null)
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        }

        // Sets the adapter only when the recycler is not already showing the wrapper, so repeat
        // calls do not reset it.
        if (recycler.getAdapter() != mHeaderAndFooterWrapper)
            recycler.setAdapter(mHeaderAndFooterWrapper);

        // Notifies the wrapper rather than the inner adapter so header and footer positions are
        // counted too.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * Looks up the label by id and switches on its name. Each of the nine listed names sets
     * srcLine and srcHuan and returns its own rounded shape. A missing label or any other name
     * returns the white layered background.
     */
    private int getBackgroundID(int labelid) {
        GradeConfigBean.LabelsBean labelsBean = GradeConfigUtils.findLabelByLabelId(labelid);
        if (labelsBean != null) {
            switch (labelsBean.name) {
                case "语文":
                    srcLine = R.mipmap.icon_yuwen_line;
                    srcHuan = R.mipmap.icon_yuwen_huan;
                    return R.drawable.common_shape_corner5_yuwen;
                case "数学":
                    srcLine = R.mipmap.icon_shuxue_line;
                    srcHuan = R.mipmap.icon_shuxue_huan;
                    return R.drawable.common_shape_corner5_shuxue;
                case "英语":
                    srcLine = R.mipmap.icon_yingyu_line;
                    srcHuan = R.mipmap.icon_yingyu_huan;
                    return R.drawable.common_shape_corner5_yingyu;
                case "物理":
                    srcLine = R.mipmap.icon_wuli_line;
                    srcHuan = R.mipmap.icon_wuli_huan;
                    return R.drawable.common_shape_corner5_wuli;
                case "化学":
                    srcLine = R.mipmap.icon_huaxue_line;
                    srcHuan = R.mipmap.icon_huaxue_huan;
                    return R.drawable.common_shape_corner5_huaxue;
                case "生物":
                    srcLine = R.mipmap.icon_shenwu_line;
                    srcHuan = R.mipmap.icon_shenwu_huan;
                    return R.drawable.common_shape_corner5_shenwu;
                case "地理":
                    srcLine = R.mipmap.icon_dili_line;
                    srcHuan = R.mipmap.icon_dili_huan;
                    return R.drawable.common_shape_corner5_dili;
                case "历史":
                    srcLine = R.mipmap.icon_lishi_line;
                    srcHuan = R.mipmap.icon_lishi_huan;
                    return R.drawable.common_shape_corner5_lishi;
                case "政治":
                    srcLine = R.mipmap.icon_zhenzhi_line;
                    srcHuan = R.mipmap.icon_zhenzhi_huan;
                    return R.drawable.common_shape_corner5_zhenzhi;
            }
        }
        return R.drawable.common_layer_corner5_white;
    }
}
