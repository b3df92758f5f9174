/*
 * Lists a user's praise history page by page: either the signed-in user's own or another user's,
 * passed as the "userId" extra. The comeIn overloads start the screen either plainly or for a
 * result from an activity or a fragment. onCreate resolves userId and isMine, which pick the
 * title. loadData then requests pages, and the callback merges them into allList exactly as in the
 * other paged screens. Each row shows an unread dot, the liker's avatar and name, a relative time
 * and a video thumbnail. Tapping the avatar opens that user's profile, and tapping the thumbnail
 * opens a video player built from the row's fields.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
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
import com.ixvinex.douyingyin.model.ItemPraise;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：点赞历史
 */
public class PraiseActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemPraise, BaseHolder> adapter;

    private int page = 1;
    private int pageSize = 15;

    private List<ItemPraise> allList = new ArrayList<>();
    private boolean isMine;
    /**
     * After onCreate this always holds an id. It is the extra as given, or the signed-in uid when
     * the extra is empty or equals that uid.
     */
    private String userId;//非自己时传递


    /**
     * Starts the screen without expecting a result. A null or empty userId shows the caller's own
     * history.
     */
    public static void comeIn(Context context,  String userId) {
        Intent intent = new Intent(context, PraiseActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
    /**
     * The intent is built from the fragment's host activity, but the fragment starts it, so the
     * result is delivered to the fragment.
     */
    public static void comeIn(BaseFragment context, String userId, int code) {
        Intent intent = new Intent(context.activity, PraiseActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent, code);
    }
    public static void comeIn(Activity context,  String userId,int code) {
        Intent intent = new Intent(context, PraiseActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent,code);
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
        // An empty extra and an extra equal to the signed-in uid both count as the user's own
        // history. Example: with uid 42 and extra "42", userId becomes "42" and isMine becomes
        // true.
        if (isEmpty(userId)) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;
        } else if (isSame(userId, String.valueOf(UserInfo.getUserInfo().uid))) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;
        }
        // In this class isMine only chooses the title; the request always uses userId.
        if (isMine) {
            getHeadBar().setTitle("赞");
        } else {
            getHeadBar().setTitle("Ta的点赞");
        }
        String.valueOf(UserInfo.getUserInfo().uid);
        initView();
        loadData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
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
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", userId);
        // Every response, on success or failure, goes through onDataDeal, which clears the list
        // for page 1, appends any rows, and updates the paging and empty states.
        KsyHttp.messagepraise(map, new BaseEntityOb<PagerModel<ItemPraise>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemPraise> data, String msg) {
                if (page == 1)
                    allList.clear();
                List<ItemPraise> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // Example: 15 rows on a page keeps pull-up paging enabled; 3 rows disables it.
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
                // Ends the pull animation for both refresh and load-more, whatever the outcome.
                proxyLayout.dragFinish();
            }

        });
    }

    /**
     * 初始化Adapter
     *
     * @param data
     */
    private void initAdapter(List<ItemPraise> data) {
        if (data != null)
            allList.addAll(data);
        initAdapter();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // The adapter is created once over the shared allList; every later call only notifies it
        // of changes.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemPraise, BaseHolder>(R.layout.item_layout_praise, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final ItemPraise item = allList.get(position);
                    final View dot = helper.getView(R.id.dot);
                    String puid = item.puid+"#"+item.id;
                    // Any status other than 2 hides the dot, and the dot is set on every bind so a
                    // recycled row never keeps a stale dot.
                    if (item.status==2) {//未读
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                    }
                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    ImageView iv = (ImageView) helper.getView(R.id.iv);
                    ImageLoader.getInstance().loadHead(activity, item.imgPath, ivHead);
                    // The name is a Spanned built by BaseVideoFragment from puid and pNickname.
                    // The LinkMovementMethod on the next line is what lets any clickable spans in
                    // it react to taps.
                    Spanned nikeName =BaseVideoFragment.resetNikeNameByPara(item.puid,item.pNickname);
                    tvNickName.setText(nikeName);
                    tvNickName.setMovementMethod(LinkMovementMethod.getInstance());
                    // praiseTime is first converted to milliseconds, then rendered as relative
                    // date text.
                    tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.praiseTime)));
                    // An empty picturePath is the marker for a removed video both here and in the
                    // thumbnail click handler, so the two checks must stay in step.
                    if (TextUtils.isEmpty(item.picturePath)) {//已删除或下架
                        iv.setImageResource(R.drawable.icon_video_deleteed_squre);
                    } else {
                        ImageLoader.getInstance().load(activity, item.picturePath, iv, new RequestOptions().centerCrop());
                    }
                    // Listeners are reattached on every bind, so a recycled holder acts on the
                    // item it currently shows rather than an earlier one.
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar opens the profile of item.uid.
                            UserInfoActivity.comeIn(activity, String.valueOf(item.uid));
                        }
                    });
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.picturePath)) {//已删除或下架
                                showToast("视频已删除或下架");
                            } else {
                                // Builds the ItemVideo straight from the praise row's fields, with
                                // mid as the video id, so the player can open without another
                                // request.
                                ItemVideo video=new ItemVideo();
                                video.id=item.mid;
                                video.title=item.title;
                                video.praise=item.praise;
                                video.comment=item.comment;
                                video.share=item.share;
                                video.picturePath=item.picturePath;
                                video.targetPath=item.targetPath;
                                video.type=item.type;
                                video.uid=item.uid;
                                video.nickname=item.nickname;
                                video.userImg=item.userImg;

                                video.puid=item.puid;
                                video.pNickname=item.pNickname;
                                CommonVideoActivity.comeIn(activity,video);
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

}
