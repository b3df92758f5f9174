/*
 * Shows a paged list of fans for one user, either the signed-in user or the user whose id arrives
 * in the intent extra, and lets each row be followed or unfollowed. onCreate resolves the user and
 * the title, builds the pull-to-refresh list, reads a cached id set that marks some rows with a
 * dot, and then calls loadData. loadData fetches one page into the shared allList, which the
 * adapter reads directly, and the ProxyLayout switches between the empty view and the content
 * view. A successful follow change sets RESULT_OK, and a return from the profile screen with
 * request code 996 reloads page one.
 */
package com.ixvinex.douyingyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.ixvinex.douyingyin.model.ItemFans;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;
import com.ixvinex.douyingyin.utils.CacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 粉丝
 */
public class FansActivity extends BaseActivity {
    /**
     * Id of the user whose fans are listed; after onCreate it holds the current user's uid when
     * the extra was empty or matched that uid.
     */
    private String userId;
    /**
     * True when the list is the current user's own fans; it decides the title, whether each row's
     * extra text shows, and the follow button labels.
     */
    private boolean isMine;
    private RecyclerView recycler;
    /**
     * page is 1-based and sent as currentpage; pageSize is sent as maxresult and also decides
     * whether more pages may exist.
     */
    private int page = 1, pageSize = 15;
    private ProxyLayout<RecyclerView> proxyLayout;//管理内容切换的
    private BaseAdapter<ItemFans, BaseHolder> adapter;
    /**
     * Shared backing list: the adapter is built over this same list, so every clear or addAll here
     * shows up after notifyDataSetChanged.
     */
    private List<ItemFans> allList = new ArrayList<>();
    /**
     * Fan ids read from the per-user cache under Key_FANS; rows whose fid is in the set show a
     * dot.
     */
    private Set<String> dotSet;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * 活动中传值
     *
     * @param context
     * @param userId
     */
    public static void comeIn(Context context, String userId) {
        // Starts the screen without expecting a result; an empty id or the current user's id makes
        // it show the current user's own fans.
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * 活动中传值
     *
     * @param context
     * @param userId
     */
    public static void comeIn(BaseFragment context, String userId, int code) {
        // Builds the intent from the fragment's host activity but starts it through the fragment,
        // so the fragment receives RESULT_OK after a successful follow change here.
        Intent intent = new Intent(context.activity, FansActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent, code);
    }

    /**
     * 活动中传值
     *
     * @param activity
     * @param userId
     */
    public static void comeIn(Activity activity, String userId, int code) {
        // The result comes back to the given activity under the given request code.
        Intent intent = new Intent(activity, FansActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_recycler);
        userId = getIntent().getStringExtra("userId");
        // An empty id and the signed-in uid both fall back to own-list mode; for example, an extra
        // equal to uid 42 gives userId "42" and isMine true.
        if (isEmpty(userId) || isSame(userId, String.valueOf(UserInfo.getUserInfo().uid))) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;
        }
        if (isMine)
            getHeadBar().setTitle("我的粉丝");
        else
            getHeadBar().setTitle("Ta的粉丝");
        initView();
        String uid = String.valueOf(UserInfo.getUserInfo().uid);
        // Read before loadData, so convert can test each row against the set when the first page
        // binds.
        dotSet = CacheUtil.getInstance(uid).getStringSet("Key_FANS");
        loadData();
    }

    //初始化控件
    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up loads the next page and pull-down restarts at page 1; the response handler uses
        // page to decide whether to clear the list.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // page moves forward before the request, so onDataDeal sees the new number and
                // appends instead of clearing.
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

    //请求后台接口获取数据
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("uid", userId);
        // Both the listed user and the signed-in viewer are sent with the paging values.
        map.put("sourceUid", UserInfo.getUserInfo().uid);
        KsyHttp.fansList(map, new BaseEntityOb<PagerModel<ItemFans>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemFans> data, String msg) {
                // Clearing only on page 1 makes a refresh replace the list while later pages
                // append to it.
                if (page == 1) {
                    allList.clear();
                }
                // A failed call or a null body leaves resultlist null, so nothing is appended, but
                // the adapter is still notified and the views are updated.
                List<ItemFans> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // More pages are offered only after a full page: with pageSize 15, a page of 15
                // items enables load-more, while 12 items or a failure disable it.
                if (resultlist != null && resultlist.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                // Checked on the merged list, so a short or failed later page still shows the
                // content already loaded.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load-more gesture in every case, including failures.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * 简单封装一下 适配器
     */
    private void initAdapter(List<ItemFans> data) {
        // Appends the page to allList, then creates the adapter or refreshes it.
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    //简单封装一下 处理适配器的初始化和更新数据
    private void initAdapter() {
        // The adapter is created once and bound to allList; later calls only notify it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemFans, BaseHolder>(R.layout.item_layout_fans_or_follow, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final ItemFans item = allList.get(position);
                    View dot = helper.getView(R.id.dot);
                    // A row shows the dot when its fid is in the cached set.
                    if (dotSet.contains(String.valueOf(item.fid))) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.GONE);
                    }
                    ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
                    TextView tvNickName = (TextView) helper.getView(R.id.tvNickName);
                    TextView tvDate = (TextView) helper.getView(R.id.tvDate);
                    TextView tvExtra = (TextView) helper.getView(R.id.tvExtra);
                    TextView tvState = (TextView) helper.getView(R.id.tvState);
                    ImageLoader.getInstance().loadHead(activity, item.imgPath, ivHead);
                    // st 1 marks a followed row, labelled as mutual follow in own-list mode and as
                    // already followed otherwise; in both modes the not-followed state uses the
                    // selected button.
                    if (isMine) {
                        tvExtra.setVisibility(View.VISIBLE);
                        if (item.st == 1) {
                            tvState.setText("互相关注");
                            tvState.setSelected(false);
                        } else {
                            tvState.setText("关注");
                            tvState.setSelected(true);
                        }
                    } else {
                        tvExtra.setVisibility(View.GONE);
                        if (item.st == 1) {
                            tvState.setText("已关注");
                            tvState.setSelected(false);
                        } else {
                            tvState.setText("关注");
                            tvState.setSelected(true);
                        }
                    }
                    Spanned nikeName = BaseVideoFragment.resetNikeNameByPara(item.fid,item.nickname);
                    tvNickName.setText(nikeName);
                    tvNickName.setMovementMethod(LinkMovementMethod.getInstance());
                    tvDate.setText(DateUtil.getSmartDateFans(DateUtil.getTimesMillis(item.ftime)));
                    // The click reads st at click time, so after a successful toggle the same
                    // button sends the opposite request.
                    tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.st == 1) {
                                removeFollow(item, position);
                            } else {
                                follow(item, position);
                            }
                        }
                    });
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the fan's profile with request code 996; a RESULT_OK return
                            // reloads from page 1 in onActivityResult.
                            UserInfoActivity.comeIn(activity, String.valueOf(item.fid), 996);
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 关注
     *
     * @param userInfo
     * @param position
     */
    private void follow(final ItemFans userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        // The fan's id goes as uid and the signed-in user's id as fid.
        map.put("uid", userInfo.fid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog stays up until onDataDeal hides it, whatever the outcome.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess) {
                    // RESULT_OK tells a caller that used startActivityForResult that a follow
                    // state changed; the item's st is updated in place and the list is redrawn
                    // instead of reloaded.
                    setResult(RESULT_OK);
                    userInfo.st = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param userInfo
     * @param position
     */
    private void removeFollow(final ItemFans userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userInfo.fid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.removeFollow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess) {
                    setResult(RESULT_OK);
                    // Resetting st to 0 makes the row's button show the follow label again, so the
                    // next click sends follow.
                    userInfo.st = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 996 reloads; page is reset so onDataDeal clears the list
        // first.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 996:
                    page = 1;
                    loadData();
                    break;
            }
        }
    }
}
