/*
 * Shows a paged list of the accounts a user follows and lets the signed-in user follow or unfollow
 * each one from its row. onCreate picks between the signed-in user's own list and another user's
 * list, then loadData fetches pages through KsyHttp.followList and appends them to allList, which
 * the single adapter reads directly. Pulling down resets to page one and pulling up asks for the
 * next page. Follow and unfollow calls update row state in place (beRemovedSet for the own list,
 * the item's st field otherwise), redraw the list and set RESULT_OK so a caller started for result
 * can reload.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.fragment.BaseFragment;
import com.ixvinex.douyingyin.model.ItemFollow;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关注列表
 */
public class FollowActivity extends BaseActivity {
    /**
     * Wraps recycler to supply pull-to-refresh, load-more and the switch between the empty view
     * and the content view.
     */
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    private BaseAdapter<ItemFollow, BaseHolder> adapter;

    /**
     * page is 1-based; pageSize is both the requested row count and the threshold that decides
     * whether more pages may exist.
     */
    private int page = 1;
    private int pageSize = 15;

    /**
     * Holds every loaded page and is the same list the adapter was built over, so it is cleared
     * and appended in place, never replaced.
     */
    private List<ItemFollow> allList = new ArrayList<>();
    /**
     * In own-list mode, rows unfollowed on this screen stay in the list but show a follow button;
     * matching uses ItemFollow's equals and hashCode, and the set is not cleared when pages
     * reload.
     */
    private Set<ItemFollow> beRemovedSet = new HashSet<>();
    /**
     * True when the list is the signed-in user's own; it decides the request parameters, the row
     * labels and what a row's button does.
     */
    private boolean isMine;
    private String userId;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Starts without waiting for a result; an empty userId or the signed-in uid opens the own
     * list.
     */
    public static void comeIn(Context context, String userId) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * Starts for result from a fragment, building the intent from the fragment's activity; the
     * caller gets RESULT_OK after any successful follow change.
     */
    public static void comeIn(BaseFragment context, String userId, int requestCode) {
        Intent intent = new Intent(context.activity, FollowActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent, requestCode);
    }

    public static void comeIn(BaseActivity context, String userId, int requestCode) {
        Intent intent = new Intent(context.activity, FollowActivity.class);
        intent.putExtra("userId", userId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_recycler);
        userId = getIntent().getStringExtra("userId");
        // An absent id or one equal to the signed-in uid both select own mode, and userId is
        // normalized to that uid as a string.
        if (isEmpty(userId) || isSame(userId, String.valueOf(UserInfo.getUserInfo().uid))) {
            userId = String.valueOf(UserInfo.getUserInfo().uid);
            isMine = true;

        }
        if (isMine)
            getHeadBar().setTitle("我的关注");
        else
            getHeadBar().setTitle("Ta的关注");
        initView();
        loadData();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // drag2Upper loads the next page; drag2Downer reloads from page one.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout refreshView) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout refreshView) {
                page = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        // Own list sends only fid as the signed-in uid; another user's list sends that user as fid
        // and the signed-in uid as sourceFid.
        if (isMine) {
            map.put("fid", UserInfo.getUserInfo().uid);
        } else {
            map.put("fid", userId);
            map.put("sourceFid", UserInfo.getUserInfo().uid);
        }
        KsyHttp.followList(map, new BaseEntityOb<PagerModel<ItemFollow>>(activity) {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemFollow> data, String msg) {
                // Clearing happens before the success check, so a failed refresh leaves an empty
                // list and shows the empty view.
                if (page == 1) {
                    allList.clear();
                }
                List<ItemFollow> list = null;
                if (isSuccess) {
                    if (data != null) {
                        list = data.resultlist;
                    }
                }
                initAdapter(list);
                // With pageSize 15, a page of 15 rows enables load-more; 9 rows or a failed
                // request disables it.
                if (list != null && list.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull animation for either drag direction, whether the request succeeded
                // or not.
                proxyLayout.dragFinish();
            }
        });
    }

    private void initAdapter(List<ItemFollow> data) {
        if (null != data) allList.addAll(data);
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built once over allList; later calls only redraw it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemFollow, BaseHolder>(R.layout.item_layout_fans_or_follow,
                    allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    ItemFollow item = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvNickName = helper.getView(R.id.tvNickName);
                    TextView tvDate = helper.getView(R.id.tvDate);
                    TextView tvExtra = helper.getView(R.id.tvExtra);
                    TextView tvState = helper.getView(R.id.tvState);

                    ImageLoader.getInstance().loadHead(activity, item.imgPath, ivHead);
                    // Own mode: a row unfollowed here shows "关注" selected, st 1 shows "互相关注",
                    // anything else "已关注". Other mode: st 1 shows "已关注", anything else "关注"
                    // selected.
                    if (isMine) {
                        tvExtra.setVisibility(View.GONE);
                        if (beRemovedSet.contains(item)) {
                            tvState.setText("关注");
                            tvState.setSelected(true);
                        } else if (item.st == 1) {
                            tvState.setText("互相关注");
                            tvState.setSelected(false);
                        } else {
                            tvState.setText("已关注");
                            tvState.setSelected(false);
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
                    tvNickName.setText(item.nickname);
                    tvDate.setText(item.ftime);
                    // The click picks its action from the same state that chose the label, so the
                    // button does what it displays.
                    tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关注&&取消关注操作
                            if (isMine) {
                                if (beRemovedSet.contains(item)) {
                                    follow(item, position);
                                } else {
                                    removeFollow(item, position);
                                }
                            } else {
                                if (item.st == 1) {
                                    removeFollow(item, position);
                                } else {
                                    follow(item, position);
                                }

                            }
                        }
                    });
                    // Opens the profile with request code 996, which onActivityResult matches to
                    // reload the list.
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserInfoActivity.comeIn(activity, String.valueOf(item.uid), 996);
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the row's uid with the signed-in uid as fid; on success own mode drops the row from
     * beRemovedSet and other mode sets st to 1, then the whole list is redrawn.
     */
    private void follow(ItemFollow userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userInfo.uid);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess) {
                    showToast("关注成功");
                    setResult(RESULT_OK);
                    if (isMine) {
                        if (beRemovedSet.contains(userInfo)) {
                            beRemovedSet.remove(userInfo);
                        }
                    } else {
                        userInfo.st = 1;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("关注失败");
                }
            }
        });
    }


    /**
     * Mirrors follow with the same parameters; on success own mode adds the row to beRemovedSet
     * and other mode sets st to 0.
     */
    private void removeFollow(ItemFollow userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userInfo.uid);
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
                    showToast("取消关注");
                    setResult(RESULT_OK);
                    if (isMine) {
                        // The row is kept in allList instead of being removed so it can be
                        // followed again from the same place.
                        beRemovedSet.add(userInfo);
                    } else {
                        userInfo.st = 0;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("取消关注失败");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the profile screen (code 996) reloads from page one.
        if (resultCode == RESULT_OK&&requestCode==996) {
            page = 1;
            loadData();
        }
    }
}
