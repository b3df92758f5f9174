/*
 * Shows a campaign's videos as a three-column grid of cover thumbnails. loadData fetches the list
 * once and replaces the contents of allList in place. Because the adapter was built on that same
 * list, it sees the change. The ProxyLayout then switches between the empty view and the content.
 * Tapping a cover copies its id and picture path into an ItemVideo and opens CommonVideoActivity.
 */
package com.ixvinex.douyingyin.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.GameVideoBean;
import com.ixvinex.douyingyin.model.ItemVideo;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动中的经典视频（H5 活动页 "iosapp:lookMedias"）：封面列表，点开播放。
 */
public class GameVideoActivity extends BaseActivity {
    /**
     * The same list object is the adapter's data; it is refilled with clear and addAll and never
     * reassigned.
     */
    private final List<GameVideoBean> allList = new ArrayList<>();
    private BaseAdapter<GameVideoBean, BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("经典视频");
        setContentView(R.layout.common_layout_recycler);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(activity, 3));
        adapter = new BaseAdapter<GameVideoBean, BaseHolder>(R.layout.item_layout_game_video, allList) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                ImageView ivCover = helper.getView(R.id.ivCover);
                // picturePath is loaded as a video thumbnail, not as a plain image.
                ImageLoader.getInstance().loadVideoThumb(activity, allList.get(position).picturePath, ivCover);
            }
        };
        adapter.setOnItemClickListener((view, position) -> {
            ItemVideo itemVideo = new ItemVideo();
            itemVideo.id = allList.get(position).id;
            itemVideo.picturePath = allList.get(position).picturePath;
            CommonVideoActivity.comeIn(activity, itemVideo);
        });
        recycler.setAdapter(adapter);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        // Pull-to-refresh and load-more are both off, so the list is loaded only once, in
        // onCreate.
        proxyLayout.setCanRefresh(false);
        proxyLayout.setCanLoadMore(false);
        loadData();
    }

    private void loadData() {
        HttpUtils.getPageDataActive(new BaseEntityOb<List<GameVideoBean>>(activity) {
            @Override
            public void onDataDeal(boolean success, List<GameVideoBean> data, String msg) {
                // Cleared even when the request fails, so a failed load ends on the empty view.
                allList.clear();
                if (success && data != null) {
                    allList.addAll(data);
                }
                adapter.notifyDataSetChanged();
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
            }
        });
    }
}
