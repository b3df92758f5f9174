/*
 * Lists one teacher's courses page by page beneath an optional intro video. onViewCreated copies
 * uid and the label and level filters from the arguments, sets up the player and the list with its
 * pull-to-refresh wrapper, and loads page 1. loadData sends the filters with page and pageSize,
 * then appends each response to allList and sets a fresh adapter. Pulling down resets to page 1,
 * pulling up asks for the next page, and reFresh swaps both filters and restarts. The host
 * activity must be a TeacherinfoActivity, which supplies the video path. The player pauses,
 * resumes and is released along with the fragment.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videocontroller243.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.TeacherinfoActivity;
import com.ixvinex.douyingyin.adapter.TeacherInfoAdapter;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.TeacherBean;
import com.ixvinex.douyingyin.model.TeacherClazzBean;
import com.ixvinex.douyingyin.popmenu.SelectItemBean;
import com.ixvinex.douyingyin.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherCourseFragment extends BaseFragment {
    protected RecyclerView productView;
    /**
     * Results pile up here across pages. The list is emptied only when a response for page 1
     * arrives.
     */
    private List<TeacherClazzBean> allList = new ArrayList<>();
    private ProxyLayout<RecyclerView> proxyLayout;
    private View view;
    /**
     * Page numbers start at 1 and are sent as currentpage.
     */
    private int page = 1;
    /**
     * This value is sent as maxresult. It is also the threshold for deciding whether another page
     * may exist.
     */
    private int pageSize = 20;
    private long uid;
    private String type = "";
    private String labelId = "";
    private String levelId = "";
    private IjkVideoView mPlayer;

    /**
     * The uid is unboxed for putLong, so a null uid throws. A null string is stored as null and
     * reads back as "" in onViewCreated.
     */
    public static TeacherCourseFragment newInstance(Long uid, String type, String labelId, String levelId) {

        TeacherCourseFragment fragment = new TeacherCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        bundle.putString("type", type);
        bundle.putString("labelId", labelId);
        bundle.putString("levelId", levelId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Reuses the fragment's root slot; a root that is not attached has no parent and is
        // left as it is.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        view = inflater.inflate(R.layout.fragment_teacher_course, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        uid = bundle.getLong("uid", 0);
        // Bundle.getString with a default returns "" both when the key is absent and when it maps
        // to null.
        type = bundle.getString("type", "");
        labelId = bundle.getString("labelId", "");
        levelId = bundle.getString("levelId", "");
        initview(view);
        loadData();
    }

    private void initview(View view) {
        mPlayer = (IjkVideoView) view.findViewById(R.id.player);
        final ImageView iv_thumb = view.findViewById(R.id.iv_thumb);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        TeacherBean teacherBean = ((TeacherinfoActivity) activity).getTeacherBean();
        // When there is a video path, the player is hidden and the thumbnail shown until tapped.
        // Without one, both keep their visibility from the layout.
        if (null != teacherBean && !TextUtils.isEmpty(teacherBean.videoIntroductionPath)) {
            mPlayer.setUrl(teacherBean.videoIntroductionPath);
            mPlayer.setVisibility(View.INVISIBLE);
            iv_thumb.setVisibility(View.VISIBLE);
        }
        // Audio focus is disabled in the player config, so starting playback does not request
        // focus from other audio.
        PlayerConfig.Builder build = new PlayerConfig.Builder().disableAudioFocus();
        mPlayer.setPlayerConfig(build.build());
        //创建控制器
        StandardVideoController controller = new StandardVideoController(activity);
        //设置控制器
        mPlayer.setVideoController(controller);
        mPlayer.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                // The listener gets SYSTEM_UI_FLAG_VISIBLE, which is 0, when no system-UI-hiding
                // flags are set. Only then is the status bar setup applied again.
                if (i == View.SYSTEM_UI_FLAG_VISIBLE) {
                    ImmersionBar.with(activity).fitsSystemWindows(false).statusBarDarkFont(true).keyboardEnable(true).init();
                }
            }
        });
        iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here view is the tapped thumbnail. It is hidden so the player can take its place
                // before start.
                view.setVisibility(View.INVISIBLE);
                mPlayer.setVisibility(View.VISIBLE);
                mPlayer.start();
            }
        });
        productView = (RecyclerView) view.findViewById(R.id.product_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(activity);
        productView.setLayoutManager(manager);
        // ProxyLayout wraps productView so that the list, the empty view and the error view can be
        // switched. Load-more starts enabled until the first response decides.
        proxyLayout = new ProxyLayout<>(activity, productView);
        proxyLayout.setEmptyView(new EmptyView(activity));
        proxyLayout.setCanLoadMore(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up requests the next page. Because page is then above 1, the response is
                // appended to allList, not swapped in.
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
     * 刷新课程
     */
    public void reFresh(SelectItemBean level, SelectItemBean label) {
        // A null selection clears that filter to "". Otherwise the numeric item id is sent as
        // text. allList is emptied when the page-1 response arrives, not here.
        levelId = level == null ? "" : String.valueOf(level.itemId);
        labelId = label == null ? "" : String.valueOf(label.itemId);
        page = 1;
        loadData();
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // TextUtils.isEmpty is also true for null, so a null filter is sent as "".
        map.put("labelId", TextUtils.isEmpty(labelId) ? "" : labelId);
        map.put("levelId", TextUtils.isEmpty(levelId) ? "" : levelId);
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.courselistmx(map, new BaseEntityOb<PagerModel<TeacherClazzBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed request shows the error view. page keeps the value it had when the
                // request was sent.
                proxyLayout.showErrorView();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<TeacherClazzBean> data, String msg) {
                // The list is cleared before the success check. So a failed page-1 response
                // empties the list and leads to the empty view below.
                if (page == 1) {
                    allList.clear();
                }
                if (isSuccess && null != data) {
                    allList.addAll(data.resultlist);
                    // Every successful response builds a new adapter over the whole accumulated
                    // allList.
                    TeacherInfoAdapter courseListAdapter = new TeacherInfoAdapter(activity, allList);
                    productView.setAdapter(courseListAdapter);
                }
                // A full page suggests more results may exist. With pageSize 20, a response of 20
                // items keeps load-more on, while 7 items or a null list turns it off.
                if (data != null && data.resultlist != null && data.resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // An empty allList shows the empty view, including when the first page succeeded
                // with no items.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // This ends the pull animation for either direction once the view state has been
                // set.
                proxyLayout.dragFinish();
            }
        });
    }


    /**
     * This is an inner class so it can use the fragment's activity to convert 300 dp to pixels. It
     * inflates layout_course_empty into itself and pins iv_empty to the top of cl_root at that
     * fixed height.
     */
    class EmptyView extends LinearLayout {
        public EmptyView(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.layout_course_empty, this, true);
            View ivEmpty = findViewById(R.id.iv_empty);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topToTop = R.id.cl_root;
            layoutParams.height = DensityUtils.dp2px(activity, 300);
            ivEmpty.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the fragment leaves the foreground, and resumed in onResume.
        mPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayer.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing here frees the player's resources. The player must not be used after this
        // call.
        mPlayer.release();
    }
}
