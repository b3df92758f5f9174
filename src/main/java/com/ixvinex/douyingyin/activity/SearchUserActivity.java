/*
 * Searches for users by keyword, shows a follow or unfollow button per result, and offers stored
 * search history and a fixed set of hot keywords as shortcuts. Submitting from the keyboard, a
 * history row or a hot keyword calls loadData, which queries the server, replaces allList and
 * swaps the history panel for the results panel; focusing the input swaps them back. History rows
 * come from RecordsDao, refiltered by the current text on every edit and capped at limit_normal or
 * limit_all depending on the show-all toggle. Follow and unfollow change the bean's st field
 * locally on success and set RESULT_OK for the caller.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.library.flowlayout.FlowLayoutManager;
import com.library.flowlayout.SpaceItemDecoration;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.api.KsyHttp;
import com.ixvinex.douyingyin.database.RecordsDao;
import com.ixvinex.douyingyin.model.SearchUserBean;
import com.ixvinex.douyingyin.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    @BindView(R.id.et_ketword)
    EditText etKetword;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Search results backing the main adapter; replaced as a whole by each search.
     */
    private List<SearchUserBean> allList = new ArrayList<>();
    /**
     * History keywords shown by adapterSearch; refilled from the DAO on each history load and also
     * edited directly when a row is deleted.
     */
    private List<String> allListSearch = new ArrayList<>();
    /**
     * Hot keywords shown as a flow of tags.
     */
    private List<String> allListHot = new ArrayList<>();
    private RecyclerView recycler;
    private RecyclerView recycler_history;
    private RecyclerView recycler_hot;
    private BaseAdapter<String, BaseHolder> adapterHot;
    private BaseAdapter<String, BaseHolder> adapterSearch;
    private BaseAdapter<SearchUserBean, BaseHolder> adapter;
    private ToggleButton showAll;
    private RecordsDao recordsDao;
    /**
     * Fresh copy of the DAO rows for each history load; the adapter displays allListSearch, not
     * this list.
     */
    private List<String> searchRecordsList;
    /**
     * Row caps for the history query: 2 normally, 5 with show-all checked. loadSearchHistory also
     * sets the toggle's check from which of these two caps it receives.
     */
    private static int limit_normal = 2;
    private static int limit_all = 5;
    /**
     * Results panel and history panel; loadData, focus gain and the clear button swap them using
     * INVISIBLE, so the hidden one keeps its space.
     */
    private LinearLayout ll_recycler;
    private LinearLayout ll_recycler_history;

    @Override
    protected boolean isShowHeadBar() {
        // No head bar; the tv_cancel view closes the screen instead.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        ButterKnife.bind(this);
        initView();
        // Empty filter with the normal cap.
        loadSearchHistory("", limit_normal);
        loadHot();
    }

    private void initView() {
        // Created first because the editor, text-watcher and history-row listeners all read or
        // write records through it.
        recordsDao = new RecordsDao(this);
        showAll = (ToggleButton) findViewById(R.id.tb_showall);
        showAll.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        ll_recycler = (LinearLayout) findViewById(R.id.ll_recycler);
        ll_recycler_history = (LinearLayout) findViewById(R.id.ll_recycler_history);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);
        etKetword = (EditText) findViewById(R.id.et_ketword);
        etKetword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etKetword.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        etKetword.addTextChangedListener(this);
        etKetword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed so "  abc " and "abc" search and store the same record; loadData
                    // toasts on empty input and blank text is never stored.
                    String record = etKetword.getText().toString().trim();
                    loadData(record);
                    if (!TextUtils.isEmpty(record)) {
                        recordsDao.addRecords(record);
                    }
                    return true;
                }
                return false;
            }
        });
        etKetword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus brings the history panel back over the results; losing focus
                // changes nothing.
                if (b == true) {
                    ll_recycler.setVisibility(View.INVISIBLE);
                    ll_recycler_history.setVisibility(View.VISIBLE);
                }
            }
        });

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        // No pull gestures here; each search is a single request with no paging.
        proxyLayout.setCanRefresh(false);

        recycler_history = (RecyclerView) findViewById(R.id.recycler_history);
        recycler_history.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler_hot = (RecyclerView) findViewById(R.id.recycler_hot);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        // 10 dp gaps between the hot keyword tags.
        recycler_hot.addItemDecoration(new SpaceItemDecoration(dp2px(10)));
        recycler_hot.setLayoutManager(flowLayoutManager);
    }

    private void loadData(String keyword) {
        // Empty keyword: toast and return before any request or panel change.
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入关键字");
            return;
        }
        // Dropping focus lets the next tap in the field fire onFocusChange again and switch back
        // to history.
        etKetword.clearFocus();

        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        // The signed-in user's uid is sent with the keyword.
        map.put("uid", UserInfo.getUserInfo().uid);
        HttpUtils.findUserByKeyword(map, new BaseEntityOb<List<SearchUserBean>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isSuccess, List<SearchUserBean> data, String msg) {
                List<SearchUserBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data;
                }
                // A failed request or null body clears the list and leads to the empty view.
                initAdapter(resultlist);

                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // The results panel is shown after every response, including failures.
                ll_recycler.setVisibility(View.VISIBLE);
                ll_recycler_history.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Replaces rather than appends, since results are not paged.
     */
    private void initAdapter(List<SearchUserBean> data) {
        allList.clear();
        if (data != null) {
            allList.addAll(data);
        }

        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<SearchUserBean, BaseHolder>(R.layout.item_layout_searchuser, allList) {
                @Override
                protected void convert(BaseHolder helper, final int position) {
                    final SearchUserBean itemFans = allList.get(position);
                    ImageView ivHead = helper.getView(R.id.ivHead);
                    TextView tvName = helper.getView(R.id.tvName);
                    TextView tvContent = helper.getView(R.id.tvContent);
                    ImageLoader.getInstance().loadHead(activity, itemFans.imgPath, ivHead);
                    tvName.setText(itemFans.nickname);
                    tvContent.setText(itemFans.signature);

                    TextView tvState = helper.getView(R.id.tvState);
                    // st equal to 1 is treated as already followed and drawn unselected; any other
                    // value shows the follow label in the selected style.
                    if (itemFans.st == 1) {
                        tvState.setText("已关注");
                        tvState.setSelected(false);
                    } else {
                        tvState.setText("关注");
                        tvState.setSelected(true);
                    }
                    tvState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Compares the row's user id with the signed-in uid to block following
                            // oneself.
                            if (itemFans.id == UserInfo.getUserInfo().uid) {
                                showToast("不能关注自己");
                                return;
                            }
                            if (itemFans.st == 1) {
                                removeFollow(itemFans, position);
                            } else {
                                follow(itemFans, position);
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Opens the tapped user's profile, passing the id as a string.
                    String fid = String.valueOf(allList.get(position).id);
                    UserInfoActivity.comeIn(activity, fid);
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Syncs the toggle with the cap (limit_normal unchecks, limit_all checks, any other value
     * leaves it), then loads up to limit records filtered by record from the DAO.
     */
    private void loadSearchHistory(String record, int limit) {
        if (limit == limit_normal) {
            showAll.setChecked(false);
        }
        if (limit == limit_all) {
            showAll.setChecked(true);
        }
        searchRecordsList = new ArrayList<>();
        searchRecordsList.addAll(recordsDao.getRecordsList(record, limit));
        initAdapterSearch(searchRecordsList);
    }

    private void initAdapterSearch(List data) {
        allListSearch.clear();
        if (data != null) {
            allListSearch.addAll(data);
            // The toggle shows once the list reaches limit_normal rows: 2 rows shows it, 1 hides
            // it. A null list leaves its visibility as it was.
            if (data.size() >= limit_normal) {
                showAll.setVisibility(View.VISIBLE);
            } else {
                showAll.setVisibility(View.GONE);
            }
        }

        initAdapterSearch();
    }

    private void initAdapterSearch() {
        if (adapterSearch == null) {
            adapterSearch = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_search_history, allListSearch) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final String keyname = allListSearch.get(position);
                    TextView tvName = helper.getView(R.id.tvName);
                    tvName.setText(keyname);
                    View iv_clear = helper.getView(R.id.iv_clear);
                    iv_clear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletes from storage and from the shown list by value without
                            // reloading, so the row count can fall below the cap until the next
                            // load.
                            recordsDao.deleteRecords(keyname);
                            allListSearch.remove(keyname);
                            adapterSearch.notifyDataSetChanged();
                        }
                    });
                }
            };
            recycler_history.setAdapter(adapterSearch);
            adapterSearch.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Setting the text also triggers afterTextChanged, which refilters history;
                    // then the keyword is searched and stored again.
                    String name = allListSearch.get(position);
                    etKetword.setText(name);
                    loadData(name);
                    recordsDao.addRecords(name);
                }
            });
        }
        adapterSearch.notifyDataSetChanged();
    }

    private void loadHot() {
        // Hot keywords are a fixed local list of four entries, not fetched from the server.
        List<String> list = new ArrayList<>();
        list.add("语文");
        list.add("数学");
        list.add("英语");
        list.add("物理");
        initAdapterHot(list);
    }

    private void initAdapterHot(List data) {
        allListHot.clear();
        if (data != null) {
            allListHot.addAll(data);
        }

        initAdapterHot();
    }

    private void initAdapterHot() {
        if (adapterHot == null) {
            adapterHot = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_search_hot, allListHot) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final String keyname = allListHot.get(position);
                    TextView tvName = helper.getView(R.id.tvName);
                    tvName.setText(keyname);

                }
            };
            recycler_hot.setAdapter(adapterHot);
            adapterHot.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String name = allListHot.get(position);
                    etKetword.setText(name);
                    // Guards against a blank entry before searching and storing.
                    if (!TextUtils.isEmpty(name)) {
                        loadData(name);
                        recordsDao.addRecords(name);
                    }
                }
            });
        }
        adapterHot.notifyDataSetChanged();
    }

    private void follow(final SearchUserBean userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        // uid is the user being followed and fid the signed-in user.
        map.put("uid", userInfo.id);
        map.put("fid", UserInfo.getUserInfo().uid);
        KsyHttp.follow(map, new BaseEntityOb<Map<String, String>>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                // Progress dialog stays up until onDataDeal hides it.
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                hideDialog();
                if (isSuccess) {
                    // Only the local bean changes; the row redraws with the followed label. On
                    // failure the dialog closes and nothing else changes.
                    setResult(RESULT_OK);
                    userInfo.st = 1;
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void removeFollow(final SearchUserBean userInfo, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userInfo.id);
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
                    // Reverts the bean to the not-followed state so the row shows the follow label
                    // again.
                    userInfo.st = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                destroyActivity();
                break;
            case R.id.tb_showall:
                // A ToggleButton flips before its click listener runs, so isChecked is the new
                // state. Checked loads up to limit_all rows matching the current text; unchecked
                // deletes every stored record and reloads the now empty history.
                if (showAll.isChecked()) {
                    loadSearchHistory(etKetword.getText().toString().trim(), limit_all);
                } else {
                    recordsDao.deleteAllRecords();
                    loadSearchHistory("", limit_normal);
                }
                break;
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which already reloads history; the
                // explicit reload below repeats that with the same arguments.
                etKetword.setText(null);
                // Focus is requested, and the panels are also swapped directly, because
                // onFocusChange fires only if the field was not already focused.
                etKetword.requestFocus();
                ll_recycler.setVisibility(View.INVISIBLE);
                ll_recycler_history.setVisibility(View.VISIBLE);
                loadSearchHistory("", limit_normal);
                break;
        }
    }

    @Override

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
        // Every edit refilters history by the full text and resets to the normal cap, which also
        // unchecks the toggle.
        loadSearchHistory(s.toString(), limit_normal);
    }

    /**
     * dp转px
     */
    private int dp2px(float dip) {
        // Scales by the display density and truncates, e.g. 10 dp at density 2.0 gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
