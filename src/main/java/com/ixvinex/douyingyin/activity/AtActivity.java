/*
 * Shows the signed-in user's mentions as a paged, pull-to-refresh list. Each load asks the server
 * for one page of ItemAt entries for the current uid. It appends that page to allList, which the
 * single adapter also reads, so every page received so far stays on screen. The page field is the
 * state shared by the drag callbacks and the response handler. Pulling down resets it to 1, so the
 * next response clears the list before adding, and pulling up moves it on by one.
 */
package com.ixvinex.douyingyin.activity;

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
import com.ixvinex.douyingyin.fragment.BaseVideoFragment;
import com.ixvinex.douyingyin.model.ItemAt;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtActivity extends BaseActivity {


    /**
     * Set up in initView, which must run before loadData, because both the adapter and the refresh
     * wrapper attach to it.
     */
    private RecyclerView recycler;
    /**
     * Built lazily on the first response and kept after that. Later loads only call
     * notifyDataSetChanged.
     */
    private BaseAdapter<ItemAt, BaseHolder> adapter;
    /**
     * One-based page number sent as currentpage. A page equal to 1 also tells the response handler
     * to discard the rows already shown.
     */
    private int page = 1;
    /**
     * Sent as maxresult and reused as the full-page threshold that decides whether load-more stays
     * enabled.
     */
    private int pageSize = 15;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Holds every row loaded since the last refresh. The adapter receives this same list object,
     * so rows must be added here and never to a copy.
     */
    private List<ItemAt> allList = new ArrayList<>();


    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("@我的");
        setContentView(R.layout.common_layout_recycler);
        initView();
        String uid = String.valueOf(UserInfo.getUserInfo().uid);
        loadData();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout = new ProxyLayout(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // The refresh gestures only change the page number and reload. The response handler then
        // decides whether to replace or append rows.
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
     * Every load uses whatever page value is current when the response arrives, so page should not
     * change while a request is in flight.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("callUid", UserInfo.getUserInfo().uid);
        KsyHttp.messagecall(map, new BaseEntityOb<PagerModel<ItemAt>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemAt> data, String msg) {
                // Clearing happens here, inside the callback and not before the request, so the
                // old rows stay visible until the new page comes back.
                if (page == 1) {
                    allList.clear();
                }
                // A failed request or a null body leaves this null, so nothing is appended.
                List<ItemAt> dataList = null;
                if (isSuccess && data != null) {
                    dataList = data.resultlist;
                }

                initAdapter(dataList);

                // A full page suggests more may exist. With 15 per page, 15 rows enable load-more,
                // while 14 rows or a failure disable it.
                if (dataList != null && dataList.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }

                // This checks the accumulated list, not the latest page. A later page that comes
                // back empty still shows the content already loaded.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull or load gesture whether or not the request succeeded.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Appends non-null page data to the shared list, then binds or refreshes the adapter.
     */
    private void initAdapter(List<ItemAt> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemAt, BaseHolder>(R.layout.item_layout_at, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemAt item = allList.get(position);
                    View dot = helper.getView(R.id.dot);

                    // A status of 2 is the only value that shows the dot indicator.
                    if (item.status == 2) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                    }
                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    TextView tvContent = (TextView) helper.getView(R.id.tvContent);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    ImageView iv = (ImageView) helper.getView(R.id.iv);
                    ImageLoader.getInstance().loadHead(activity, item.userImg, ivHead);
                    Spanned nikeName = BaseVideoFragment.resetNikeName(item);
                    tvNickName.setText(nikeName);
                    tvNickName.setMovementMethod(LinkMovementMethod.getInstance());

                    Spanned spanned = BaseVideoFragment.resetContent(item);
                    tvContent.setText(spanned);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    tvDate.setText(DateUtil.getSmartDate(DateUtil.getTimesMillis(item.createtime)));
                    // An empty picture path means there is no video to show, so a fixed
                    // placeholder is drawn instead. The click handler below checks the same field
                    // and shows a toast instead of opening the player.
                    if (TextUtils.isEmpty(item.picturePath)) {
                        iv.setImageResource(R.drawable.icon_video_deleteed_squre);
                    } else {
                        ImageLoader.getInstance().load(activity, item.picturePath, iv, new RequestOptions().centerCrop());
                    }
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivity.comeIn(activity, String.valueOf(item.cuid));
                        }
                    });
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.picturePath)) {
                                showToast("视频已删除或下架");
                            } else {
                                // Builds a minimal ItemVideo from the mention's own fields, using
                                // mid as the video id, so the player can open without another
                                // lookup.
                                ItemVideo itemVideo = new ItemVideo();
                                itemVideo.id = item.mid;
                                itemVideo.picturePath = item.picturePath;
                                itemVideo.targetPath = item.targetPath;
                                itemVideo.nickname = item.nickname;
                                itemVideo.userImg = item.userImg;
                                CommonVideoActivity.comeIn(activity, itemVideo);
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
