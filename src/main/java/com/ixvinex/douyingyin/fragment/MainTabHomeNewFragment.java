/*
 * Builds the home tab: an ad banner, a banner of recommended teachers and a paged list of trial
 * course videos, each filled by its own request started in onViewCreated. The video list lives in
 * allList, which is shared by the adapter, the scroll listener, the pull-to-refresh callbacks and
 * the loadMeadiaList response. The page, isLoading and hasMore fields coordinate paging. page 1
 * replaces the list and any higher page appends to it. initView must run before any response
 * arrives, because the callbacks use recycler, proxyLayout and the bound banners.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.transformations.RoundedCornersTransformation;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ToastManager;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.LoginMainActivity;
import com.ixvinex.douyingyin.activity.PlayHomeVideoActivity;
import com.ixvinex.douyingyin.activity.TaskActivity;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.activity.WebViewHongBaoActivity;
import com.ixvinex.douyingyin.adapter.ImageNetAdapter;
import com.ixvinex.douyingyin.adapter.ImageTeacherAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.AdvertBean;
import com.ixvinex.douyingyin.model.CommentTeacherBean;
import com.ixvinex.douyingyin.model.GradeConfigBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.TryCourseBean;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.Constant;
import com.ixvinex.douyingyin.utils.DensityUtils;
import com.ixvinex.douyingyin.utils.GradeConfigUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is registered as page-change listener on both banners, and its three page callbacks
 * are empty.
 */
public class MainTabHomeNewFragment extends BaseFragment implements OnPageChangeListener {

    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views.
     */
    private Unbinder unbinder;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.bannerTeacher)
    Banner bannerTeacher;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBarLine() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    private View view;

    /**
     * Unbinding clears the ButterKnife-bound banner fields, so no callback may touch them after
     * the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Detaches a previously inflated view from its old parent before the field is replaced by
        // a fresh inflation below.
        if (view != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_main_tab_home_new, null);
        // Binding must follow inflation because banner and bannerTeacher are looked up inside this
        // view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header title and colour are set before the three requests start, so the bar is
        // configured even while data loads.
        getHeadBar().setTitle("首页");
        getHeadBar().setTv_titleColor(R.color.gray_333333);
        initView(view);
        //获取老师推荐
        teacherrecommend();
        //加载视频列表
        loadMeadiaList();
        //获取首頁banner
        advertviewpage();
    }

    /**
     * Wires the ad banner to the fetched list; it is called only from the advertviewpage success
     * path, with a non-null list.
     */
    private void initBanner(List<AdvertBean> advertBeanList) {
        ImageNetAdapter adapter = new ImageNetAdapter(advertBeanList);
        banner.setAdapter(adapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(activity))
                .setIndicatorSelectedColorRes(R.color.common_colorRed)
                .addOnPageChangeListener(this)
                .setOnBannerListener((data, position) -> {
                    // An ad with an empty url is handled in the app. Accounts where isJiGou is
                    // true ignore the tap, logged-out users go to login, and only titles
                    // containing the task-reward phrase open the task screen. Any other title does
                    // nothing.
                    if (TextUtils.isEmpty(((AdvertBean) data).url)) {
                        if (UserInfo.getUserInfo().isJiGou()) return; 
                        if (isNotLogin()) {
                            jump2Activity(LoginMainActivity.class);
                            return;
                        }
                        if (((AdvertBean) data).title.contains("任务奖励")) {
                            jump2Activity(TaskActivity.class);
                        }
                    } else {
                        // A non-empty url is opened as a web page instead.
                        WebViewHongBaoActivity.comeIn(activity, ((AdvertBean) data).url);
                    }
                });
    }


    /**
     * Sets up the recommended-teacher banner as a gallery without auto-looping, fed by the
     * teacherrecommend response.
     */
    private void initBannerTeacher(List<CommentTeacherBean> teacherBeanList) {
        ImageTeacherAdapter adapter = new ImageTeacherAdapter(teacherBeanList);
        bannerTeacher.setAdapter(adapter)
                .setBannerGalleryEffect(15, 0, 1.0f)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .isAutoLoop(false)
                .addOnPageChangeListener(this)
                .setOnBannerListener((data, position) -> {
                    // Opening a teacher profile needs a logged-in user; otherwise a toast is shown
                    // and nothing opens.
                    if (!UserInfo.getUserInfo().isLogin()) {
                        ToastManager.showShort("请登录");
                        return;
                    }
                    // The user's level name is looked up from their grade and falls back to an
                    // empty string when no level matches.
                    GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean mylevelBean
                            = GradeConfigUtils.findLevelByLevelId(UserInfo.getUserInfo().grade);
                    // The teacher uid and the user's grade and level name are passed; the
                    // remaining text arguments are left empty here, unlike the head click in the
                    // video list, which also passes name and image.
                    TeacherinfoActivity.comeIn(activity, ((CommentTeacherBean) data).uid, ""
                            , ""
                            , ""
                            , String.valueOf(UserInfo.getUserInfo().grade)
                            , mylevelBean == null ? "" : mylevelBean.name
                            , ""
                            , ""
                            , true);
                });
    }

    private RecyclerView recycler;
    /**
     * Wraps the recycler to provide pull-to-refresh, load-more and the empty/content view
     * switching used by loadMeadiaList.
     */
    private ProxyLayout<RecyclerView> proxyLayout;

    protected void initView(View view) {
        //轮播图
        int mWidth = DensityUtils.getScreenWidth(activity) - (int) BannerUtils.dp2px(20);
        int mHeidht = mWidth * 160 / 351;
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mWidth, mHeidht);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        banner.setLayoutParams(params);

        //老师推荐
        int mWidthT = DensityUtils.getScreenWidth(activity);
        // The teacher banner spans the full screen width, but its height is derived from the ad
        // banner width minus 30dp at a 660:334 ratio. Example: (1020-90)*334/660=470.
        int mHeidhtT = (mWidth - (int) BannerUtils.dp2px(30)) * 334 / 660;
        ConstraintLayout.LayoutParams paramsTeacher = new ConstraintLayout.LayoutParams(mWidthT, mHeidhtT);
        paramsTeacher.topMargin = (int) BannerUtils.dp2px(20);
        paramsTeacher.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        paramsTeacher.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Anchoring below tv_text0 places the teacher banner under that label rather than at the
        // top of the parent.
        paramsTeacher.topToBottom = R.id.tv_text0;
        bannerTeacher.setLayoutParams(paramsTeacher);

        //公益课
        recycler = view.findViewById(R.id.recycler);
        // A one-column GridLayoutManager is used; because it extends LinearLayoutManager, the cast
        // in the scroll listener succeeds.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);
        recycler.setLayoutManager(gridLayoutManager);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断是当前layoutManager是否为LinearLayoutManager
                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                LinearLayoutManager layoutManager = null;
                RecyclerView.LayoutManager layoutManager1 = recyclerView.getLayoutManager();
                layoutManager = (LinearLayoutManager) layoutManager1;
                //获取最后一个完全显示的itemPosition
                // 判断是否滑动到了最后一个item，并且是向上滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // 判断是否滑动到了最后一个item，并且是向上滑动
                    if (lastVisibleItem >= (totalItemCount - 10)
                            && isSlidingToDown && !isLoading && hasMore
                    ) {
                        // page is advanced before the request because loadMeadiaList reads the
                        // field to build its query.
                        page++;
                        loadMeadiaList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy means content moved toward later items; the flag feeds the
                // idle-state check above.
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToDown = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToDown = false;
                }
            }
        });
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout refreshView) {
                // Pulling up for more advances one page and appends the result in the response
                // callback.
                page++;
                loadMeadiaList();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout refreshView) {
                // Pulling down resets to the first page; the response callback then clears allList
                // before adding the new results.
                page = 1;
                loadMeadiaList();
            }
        });
    }


    /**
     * 1-based page number sent as currentpage; page 1 means the list is rebuilt, not appended.
     */
    private int page = 1;
    /**
     * Number of items requested per page, also the threshold for deciding whether another page
     * exists.
     */
    private int pageSize = 20;


    /**
     * 加载视频列表
     */
    protected void loadMeadiaList() {
        // Builds the paging query from the current page and pageSize fields, so callers must set
        // page first.
        Map<String, Object> map = new HashMap();

        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        // Set before the request so the scroll listener will not start a second load while this
        // one is pending.
        isLoading = true;

        HttpUtils.tryCourselist(map, new BaseEntityOb<PagerModel<TryCourseBean>>(activity) {
            @Override
            public void onDataDeal(boolean success, PagerModel<TryCourseBean> data, String message) {
                isLoading = false;
                // Clearing happens in the response, not at request time, so old items stay visible
                // during a refresh.
                if (page == 1) {
                    allList.clear();
                }
                // A failed request or null data leaves resultlist null, which appends nothing but
                // still refreshes the adapter and view state below.
                List<TryCourseBean> resultlist = null;
                if (success && data != null) {
                    resultlist = data.resultlist;

                }

                initAdapter(resultlist);

                // 返回满一页时才允许继续加载
                hasMore = resultlist != null && resultlist.size() >= pageSize;
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // The empty view shows only when the accumulated list, not just this page, has no
                // items.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else proxyLayout.showContentView();

                // Ends any pull gesture in progress, whether or not the request succeeded.
                proxyLayout.dragFinish();
            }

        });
    }


    /**
     * True after a downward scroll, false after a zero or upward one; read when scrolling becomes
     * idle.
     */
    private boolean isSlidingToDown;
    private boolean isLoading;
    /**
     * Starts true so the first scroll can page before any response has been seen.
     */
    private boolean hasMore = true;

    /**
     * Appends a page of results, ignoring null, then refreshes the list display.
     */
    private void initAdapter(List<TryCourseBean> data) {
        if (data != null)
            allList.addAll(data);
        initAdapter();
    }

    /**
     * Backing list given to the adapter by reference, so additions and clears here are what the
     * adapter shows after notifyDataSetChanged.
     */
    private List<TryCourseBean> allList = new ArrayList<>();

    private BaseAdapter<TryCourseBean, BaseHolder> adapter;

    /**
     * Creates the adapter once, attaches it to the recycler if needed and always notifies a full
     * data change.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<TryCourseBean, BaseHolder>(R.layout.item_layout_clazz_video, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Each bound item root is sized to the screen width minus 30dp, with height
                    // 0.48 of that. Example: 1080px at density 3 gives 990 by 475.
                    int mWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 30);
                    int mHeidht = (int) (mWidth * 0.48);
                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mWidth, mHeidht);
                    params.setMarginStart(DensityUtils.dp2px(activity, 15));
                    params.setMarginEnd(DensityUtils.dp2px(activity, 15));
                    // setMargins runs after the start and end margins, so its zero left and right
                    // values can override them depending on layout direction; only the 15dp bottom
                    // margin is certain.
                    params.setMargins(0, 0, 0, DensityUtils.dp2px(activity, 15));
                    ConstraintLayout cl_root = helper.getView(R.id.cl_root);
                    cl_root.setLayoutParams(params);
                    TryCourseBean itemVideo = allList.get(position);

                    TextView tv_title = helper.getView(R.id.tv_title);
                    TextView tv_tryCount = helper.getView(R.id.tv_tryCount);

                    GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean levelBean
                            = GradeConfigUtils.findLevelByLevelId(itemVideo.levelId);
                    GradeConfigBean.LabelsBean labelBean
                            = GradeConfigUtils.findLabelByLabelId(itemVideo.labelId);

                    // The title joins level name and subject label name with no separator, and
                    // either part becomes empty when its id has no match.
                    tv_title.setText((levelBean == null ? "" : levelBean.name)
                            + (labelBean == null ? "" : labelBean.name));

                    TextView tv_nickname = helper.getView(R.id.tv_nickname);
                    tv_nickname.setText(itemVideo.teacherName);
                    tv_tryCount.setText(itemVideo.tryCount + "次观看");
                    ImageView iv_head = helper.getView(R.id.iv_head);
                    ImageLoader.getInstance().loadHead(activity, itemVideo.imgPath, iv_head);

                    ImageView iv_cover = helper.getView(R.id.iv_cover);
                    // The cover is chosen by subject name; an unmatched name keeps the default
                    // image, and a missing label loads no cover at all.
                    if (labelBean != null) {
                        int img = R.mipmap.bg_label_dili;
                        switch (labelBean.name) {
                            case "语文":
                                img = R.mipmap.bg_label_yuwen;
                                break;
                            case "数学":
                                img = R.mipmap.bg_label_shuxue;
                                break;
                            case "英语":
                                img = R.mipmap.bg_label_yingyu;
                                break;
                            case "物理":
                                img = R.mipmap.bg_label_wuli;
                                break;
                            case "化学":
                                img = R.mipmap.bg_label_huaxe;
                                break;
                            case "生物":
                                img = R.mipmap.bg_label_shengwu;
                                break;
                            case "历史":
                                img = R.mipmap.bg_label_lishi;
                                break;
                            case "地理":
                                img = R.mipmap.bg_label_dili;
                                break;
                            case "政治":
                                img = R.mipmap.bg_label_zhenzhi;
                                break;
                        }
                        ImageLoader.getInstance().load(activity, img, iv_cover,
                                new RequestOptions().transform(new
                                        RoundedCornersTransformation(DensityUtils.dp2px(activity, 9), 0,
                                        RoundedCornersTransformation.CornerType.ALL)));
                    }
                    // The head click captures this item's bean, so each bound row opens its own
                    // teacher's profile with name and image.
                    iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same login gate as the teacher banner: a toast and no navigation
                            // when the user is not logged in.
                            if (!UserInfo.getUserInfo().isLogin()) {
                                ToastManager.showShort("请登录");
                                return;
                            }
                            GradeConfigBean.EduBean.AnchorServiceLabelLevelListBean mylevelBean
                                    = GradeConfigUtils.findLevelByLevelId(UserInfo.getUserInfo().grade);
                            TeacherinfoActivity.comeIn(activity, itemVideo.uid, ""
                                    , ""
                                    , ""
                                    , String.valueOf(UserInfo.getUserInfo().grade)
                                    , mylevelBean == null ? "" : mylevelBean.name
                                    , itemVideo.teacherName
                                    , itemVideo.imgPath
                                    , true);
                        }
                    });
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions index allList directly, which matches the adapter because both
                    // share the same list.
                    TryCourseBean itemVideo = allList.get(position);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    //跳转播放页
                    Intent intent = new Intent(activity, PlayHomeVideoActivity.class);
                    intent.putExtra("url", itemVideo.mediaUrl);
                    intent.putExtra("itemVideo", itemVideo);
                    // The title is read back from the clicked row's view, so it carries the level
                    // and subject text built in convert.
                    intent.putExtra("title", tv_title == null ? "" : tv_title.getText());
                    intent.putExtra("isLive", false);

                    startActivity(intent);

                    // Reports a view for this course after the player starts; the response is
                    // ignored, so a failure has no visible effect.
                    HttpUtils.tryCourselookNum(itemVideo.id, new BaseEntityOb<String>() {
                        @Override
                        public void onDataDeal(boolean success, String data, String message) {
                        }

                    });
                }
            });
        }
        // Avoids re-attaching the same adapter, which would make the recycler rebuild its views on
        // every page load.
        if (recycler.getAdapter() != adapter) {
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * 老师推荐
     */
    private void teacherrecommend() {

        // Fills the teacher banner only on success with non-null data; otherwise the banner keeps
        // no adapter.
        HttpUtils.teacherrecommend(new BaseEntityOb<List<CommentTeacherBean>>() {
            @Override
            public void onDataDeal(boolean success, List<CommentTeacherBean> data, String message) {
                if (success && data != null) {
                    initBannerTeacher(data);
                }

            }

        });
    }

    /**
     * 获取首頁banner
     */
    private void advertviewpage() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Uses the configured appid, or the fixed fallback when it is null, together with the
        // device IMEI as query fields.
        map.put("appid", Constant.appid == null ? "30000" : Constant.appid);
        map.put("imei", AndroidUtil.getIMEI(activity));

        HttpUtils.advertviewpage(map, new BaseEntityOb<List<AdvertBean>>() {
            @Override
            public void onDataDeal(boolean success, List<AdvertBean> data, String message) {
                if (success && data != null) {
                    // For accounts where isJiGou is true, the first ad whose title has the
                    // task-reward phrase is dropped before display; the break is required because
                    // removing during a for-each loop would otherwise throw
                    // ConcurrentModificationException on the next step.
                    if (UserInfo.getUserInfo().isJiGou()) {
                        for (AdvertBean item : data) {
                            System.out.println(item.title);
                            if (item.title.contains("任务奖励")) {
                                data.remove(item);
                                break;
                            }
                        }
                    }
                    initBanner(data);
                }

            }

        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @OnClick({R.id.tv_tip, R.id.tv_chakan
            , R.id.iv_img
            , R.id.iv_new_student})
    public void onViewClicked(View view) {
        // Three of the views open the same web page; the new-student image opens a different one.
        switch (view.getId()) {
            case R.id.tv_tip:
            case R.id.tv_chakan:
            case R.id.iv_img:
                WebViewHongBaoActivity.comeIn(activity, "http://static.example/suipai/7.16.html");
                break;
            case R.id.iv_new_student:
                WebViewHongBaoActivity.comeIn(activity, "http://static.example/suipai/7.23.html");
                break;
        }
    }
}
