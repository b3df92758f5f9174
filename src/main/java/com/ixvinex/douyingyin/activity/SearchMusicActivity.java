/*
 * Lets the user browse and search a paged list of background music, preview any track, and pick
 * one by downloading it and handing its local file URI back to the calling screen. getMusic
 * fetches one page using the shared page and name fields. Pull-down resets page to 1, pull-up
 * increments it, and a keyboard search sets name and restarts at page 1. Results accumulate in
 * allList, which the adapter renders, while mposition marks the row whose play checkbox is drawn
 * checked. Preview playback goes through the LMediaPlayerManger singleton, which is released when
 * the activity is destroyed.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DownloadUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.DouYingApp;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.MusicBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.utils.LMediaPlayerManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMusicActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    @BindView(R.id.et_ketword)
    EditText etKetword;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * Backing list handed to the adapter by reference; getMusic clears it only for page 1, so
     * every later page is appended to it.
     */
    private List<MusicBean> allList = new ArrayList<>();
    private BaseAdapter<MusicBean, BaseHolder> adapter;
    /**
     * 1-based page number sent as currentpage; the drag handlers and loadData set it before each
     * getMusic call.
     */
    private int page = 1;
    private int pageSize = 20;
    private MediaPlayer mediaPlayer;
    /**
     * Keyword sent as the name parameter; empty until a search is submitted, then kept for later
     * refreshes and page loads.
     */
    private String name = "";

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("搜索背景音乐");
        setContentView(R.layout.activity_search_music);
        ButterKnife.bind(this);
        initView();
        // Initial load asks for page 1 with an empty name.
        getMusic();
    }

    private void initView() {
        // Looks up the same ids ButterKnife already bound, so the fields end up pointing at the
        // same views.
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
                    String record = etKetword.getText().toString();
                    // The text is neither trimmed nor checked, so an empty field is sent as an
                    // empty name.
                    loadData(record);
                    return true;
                }
                return false;
            }
        });

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Load more: page is bumped before the request, and because it is no longer 1 the
                // response is appended.
                page++;
                getMusic();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh: page 1 makes getMusic clear allList before adding fresh results; name
                // is unchanged, so the current search is kept.
                page = 1;
                getMusic();
            }
        });
    }

    private void loadData(String keyword) {
        page = 1;
        // Clears the checked row, because positions in the new result list refer to different
        // tracks.
        mposition = -1;
        name = keyword;
        getMusic();
    }

    /**
     * Appends one page to allList (null adds nothing), then creates or refreshes the adapter.
     */
    private void initAdapter(List<MusicBean> data) {
        if (data != null) {
            allList.addAll(data);
        }

        initAdapter();
    }

    /**
     * Adapter position of the track last started for preview, or -1 for none; decides which row's
     * checkbox is checked.
     */
    int mposition = -1;

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<MusicBean, BaseHolder>(R.layout.item_layout_searchmusic, allList) {

                @Override
                public void onBindViewHolder(final BaseHolder holder, final int position) {
                    // Sets the checkbox from mposition on every bind so a recycled row does not
                    // keep another row's checked state.
                    super.onBindViewHolder(holder, position);
                    CheckBox ck_play = holder.getView(R.id.ck_play);
                    if (mposition == position) {
                        ck_play.setChecked(true);
                    } else {
                        ck_play.setChecked(false);
                    }
                }

                @Override
                protected void convert(BaseHolder helper, final int position) {
                    final MusicBean itemFans = allList.get(position);
                    TextView tvName = helper.getView(R.id.tvName);
                    final CheckBox ck_play = helper.getView(R.id.ck_play);
                    tvName.setText(itemFans.name);
                    helper.getView(R.id.tvPlay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stops any preview, shows a progress dialog starting at 0 and
                            // downloads this row's track; the screen is closed from downMP3's
                            // success callback.
                            LMediaPlayerManger.getInstance().stopMediaPlayer();
                            showProgressDialog("0");
                            downMP3(allList.get(position));
                        }
                    });
                    ck_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same row as the current track, and the manager agrees on the
                            // position: toggle pause or resume on its player. Any mismatch falls
                            // through to a fresh play.
                            if (mposition == position && LMediaPlayerManger.getInstance().getPosition() == position) {
                                if (LMediaPlayerManger.getInstance().getMediaPlayer().isPlaying()) {
                                    LMediaPlayerManger.getInstance().pauseMediaPlayer();
                                } else {
                                    LMediaPlayerManger.getInstance().resumeMediaPlayer();
                                }
                            } else {
                                // Plays through the app's proxy URL, records the row and redraws
                                // all rows. Example: tapping row 3 while row 1 plays sets
                                // mposition to 3, and the rebind unchecks row 1.
                                String proxyUrl = DouYingApp.getProxy(activity).getProxyUrl(allList.get(position).m_url);
                                LMediaPlayerManger.getInstance().playMusic(position, proxyUrl, null);
                                mposition = position;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        }
        // Runs for a new or an existing adapter, since allList is changed in place before this
        // call.
        adapter.notifyDataSetChanged();
    }

    private void downMP3(MusicBean musicBean) {
        DownloadUtil.getInstance().download(musicBean.m_url, AndroidUtil.getAudioDir(activity), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                hideProgressDialog();
                Uri localUri = Uri.parse("file://" + path);
                Intent intent = new Intent();
                intent.setData(localUri);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onDownloading(int progress) {
                // Progress is shown as a percent string, e.g. 45 becomes "45%".
                showProgress(progress + "%");
            }

            @Override
            public void onDownloadFailed() {
                hideProgressDialog();
                Toast.makeText(DouYingApp.getInstance().getApplication(),  "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player so a preview does not keep running after this screen is gone.
        LMediaPlayerManger.getInstance().releaseMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Only clears the text; afterTextChanged then hides this button, and the list
                // keeps its current results.
                etKetword.setText(null);
                break;
        }
    }

    private void getMusic() {
        Map<String, Object> map = new HashMap<>();
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        map.put("name", name);
        HttpUtils.getMusic(map, new BaseEntityOb<PagerModel<MusicBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<MusicBean> data, String msg) {
                // Read when the response arrives, so page 1 from a refresh or new search replaces
                // the list instead of appending to it.
                if (page == 1) {
                    allList.clear();
                }
                List<MusicBean> resultlist = null;
                if (isSuccess && data != null) {
                    resultlist = data.resultlist;
                }
                initAdapter(resultlist);
                // A short or missing page ends paging: 13 results with pageSize 20 disables
                // load-more, while a full 20 keeps it on. A failed request counts as missing.
                if (resultlist == null || resultlist.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                } else {
                    proxyLayout.setCanLoadMore(true);
                }

                // The empty view depends on the whole accumulated list, not just this page.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture's refresh or load state whether or not the request
                // succeeded.
                proxyLayout.dragFinish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field has text.
        if (TextUtils.isEmpty(s)) {
            ivClear.setVisibility(View.GONE);
        } else {
            ivClear.setVisibility(View.VISIBLE);
        }
    }
}
