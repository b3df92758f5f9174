/*
 * Shows a paged list of comment notifications for one user, either the signed-in user or another
 * user passed in by uid. onCreate settles the user and title, then initView sets up a
 * pull-to-refresh list and loadData asks KsyHttp.messagecomment for the first page. Each response
 * lands in onDataDeal, which clears allList on page 1 or appends to it. The response also decides
 * whether loading more is allowed and whether the empty view shows. One adapter is built over
 * allList itself, so later responses only need notifyDataSetChanged. Each row opens the
 * commenter's profile or the video that was commented on.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.fragment.BaseFragment;
import com.ixvinex.douyingyin.fragment.BaseVideoFragment;
import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity {

    /**
     * One-based page number, sent as currentpage. Pulling up adds one and pulling down resets it
     * to 1.
     */
    private int page = 1;
    /**
     * Sent as maxresult. It is also the full-page size: a page with fewer items than this is
     * treated as the last.
     */
    private int pageSize = 15;
    /**
     * True only when the extra was empty or matched the signed-in uid. It picks between the two
     * titles.
     */
    private boolean isMine;
    private String userId;

    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    /**
     * Backing list that the adapter holds by reference, so it must be changed in place and never
     * reassigned.
     */
    private List<ItemAt> allList = new ArrayList<>();
    private BaseAdapter<ItemAt, BaseHolder> adapter;

    /**
     * Starts the screen for a result with the caller's request code. A null or empty userId opens
     * the signed-in user's own list.
     */
    public static void comeIn(BaseFragment mContext, String userId, int code) {
        Intent intent = new Intent(mContext.activity, CommentActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivityForResult(intent, code);
    }

    public static void comeIn(Activity mContext, String userId, int code) {
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivityForResult(intent, code);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_recycler);
        userId = getIntent().getStringExtra("userId");
        // Normalises userId so it is always set: a missing id or the user's own id both become the
        // own uid string. For example, an empty extra with uid 42 gives userId "42" and isMine
        // true.
        if (isEmpty(userId) || isSame(userId, String.valueOf(UserInfo.getUserInfo().uid))) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;
        }
        if (isMine) {
            getHeadBar().setTitle("评论");
        } else {
            getHeadBar().setTitle("Ta的评论");
        }
        String meId = String.valueOf(UserInfo.getUserInfo().uid);
        initView();
        loadData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        // The proxy wraps the RecyclerView so it can show pull-to-refresh, load-more, content and
        // empty states around it.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout mPullToRefreshLayout) {
                // Since page is no longer 1 when the response arrives, the new items are appended
                // to those already shown.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout mPullToRefreshLayout) {
                // Resetting to 1 makes onDataDeal clear allList before adding, so a refresh
                // replaces the list.
                page = 1;
                loadData();
            }
        });
    }

    /**
     * The request is asynchronous. Nothing changes in the list until onDataDeal runs, so old rows
     * stay on screen while a refresh is pending.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("muid", userId);
        KsyHttp.messagecomment(map, new BaseEntityOb<PagerModel<ItemAt>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAt> data, String msg) {
                // The list is cleared only here, on page 1. The same check serves both the first
                // load and a pull-down refresh.
                if (page == 1) {
                    allList.clear();
                }
                List<ItemAt> resultlist = null;
                // A failed request or a null body is handled like an empty page: resultlist stays
                // null, loading more is switched off, and on page 1 the empty view shows.
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // With pageSize 15, a page of 15 items leaves load-more on, while a page of 9 or a
                // null list turns it off.
                if (resultlist == null || resultlist.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                } else {
                    proxyLayout.setCanLoadMore(true);
                }
                // The check uses the whole accumulated list, not this page, so an empty later page
                // still leaves earlier rows visible.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Called on every path so the pull gesture's refresh or load animation always
                // ends.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends only non-null data, then refreshes through the no-argument overload.
     */
    private void initAdapter(List<ItemAt> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created on the first call only. Later calls skip this block and just
        // notify.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemAt, BaseHolder>(R.layout.item_layout_comment, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    // Rows are read straight from allList, the same list that onDataDeal fills.
                    final ItemAt item = allList.get(position);

                    View dot = helper.getView(R.id.dot);
                    // Rows are recycled, so the dot is shown for status 2 and explicitly hidden
                    // for every other value. Otherwise a reused row could keep a stale dot.
                    if (item.status == 2) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                    }

                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    TextView tvDescribe = (TextView) helper.getView(R.id.tvDescribe);
                    // The "#$&" marker marks a reply to a comment instead of a comment on a work.
                    // It stays in item.content, so every bind labels the item alike, and is
                    // stripped from the text shown.
                    if (item.content.contains("#$&")) {
                        tvDescribe.setText("回复了你的评论");
                    } else {
                        tvDescribe.setText("评论了你的作品");
                    }
                    TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    ImageView iv = (ImageView) helper.getView(R.id.iv);
                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    Spanned nikeName = BaseVideoFragment.resetNikeName(item);
                    tvNickName.setText(nikeName);
                    tvNickName.setMovementMethod(LinkMovementMethod.getInstance());
                    Spanned spanned = BaseVideoFragment.resetContent(item);
                    // TextUtils.replace works on the Spanned returned by resetContent, so link
                    // spans survive while the marker is removed from the shown text.
                    tvContent.setText(TextUtils.replace(spanned, new String[]{"#$&"}, new CharSequence[]{""}));
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    // createtime is turned into milliseconds first and then into a relative date
                    // string for display.
                    tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));
                    // An empty picturePath shows the deleted-video placeholder. The click handler
                    // below checks the same field and shows a toast instead of opening the video.
                    if (TextUtils.isEmpty(item.picturePath)) {
                        iv.setImageResource(R.drawable.icon_video_deleteed_squre);
                    } else {
                        ImageLoader.getInstance().load(activity, item.picturePath, iv, new RequestOptions().centerCrop());
                    }
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the profile for the item's cuid.
                            UserInfoActivity.comeIn(activity, String.valueOf(item.cuid));
                        }
                    });
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.picturePath)) {
                                showToast("视频已删除或下架");
                                return;
                            }
                            // Builds a minimal ItemVideo from the comment's fields. The
                            // single-item comeIn then opens just that one video.
                            ItemVideo itemVideo = new ItemVideo();
                            itemVideo.id = item.mid;
                            itemVideo.picturePath = item.picturePath;
                            itemVideo.targetPath = item.targetPath;
                            itemVideo.nickname = item.nickname;
                            itemVideo.userImg = item.userImg;
                            CommonVideoActivity.comeIn(activity, itemVideo);
                        }
                    });
                }
            };
            // Attached once, together with creation. The notify call after this block then covers
            // both the first load and later loads.
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
