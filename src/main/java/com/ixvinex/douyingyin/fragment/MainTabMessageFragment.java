/*
 * Shows a banner carousel above a two-column grid of public classes fetched page by page, and
 * joins a tapped class's room through RoomManager. Grid data moves from publicclass responses into
 * allList, which a BaseAdapter reads. A HeaderAndFooterWrapper around that adapter is what the
 * RecyclerView shows, so changes are announced on the wrapper. A new page loads when a downward
 * scroll stops within ten items of the end, or on pull-up; pull-down restarts at page 1. Banners
 * come from getBanner, and each shown or tapped banner is reported through countAdvertising. The
 * tapped class is kept in clickPublicClassBean so the join can run again after a permission
 * prompt.
 */
package com.ixvinex.douyingyin.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.HeaderAndFooterWrapper;
import com.ralviria.common.utils.ToastManager;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;
import com.ixvinex.douyingyin.activity.WebViewGameActivity;
import com.ixvinex.douyingyin.activity.WebViewHongBaoActivity;
import com.ixvinex.douyingyin.api.BaseEntityOb;
import com.ixvinex.douyingyin.api.HttpUtils;
import com.ixvinex.douyingyin.model.BannerBean;
import com.ixvinex.douyingyin.model.PagerModel;
import com.ixvinex.douyingyin.model.PublicClassBean;
import com.ixvinex.douyingyin.model.UserInfo;

import io.agora.education.RoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.bakumon.library.adapter.BulletinAdapter;
import me.bakumon.library.view.BulletinView;

public class MainTabMessageFragment extends BaseFragment {

    private BulletinView iv_banner;
    /**
     * Set by onScrolled from the sign of dy and read when scrolling stops, so only a downward
     * scroll that ends near the bottom loads more.
     */
    private boolean isSlidingToDown;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private ImageLoader imageLoader;
    /**
     * The page number starts at 1 and is sent as currentpage; while it is 1, a successful response
     * replaces allList.
     */
    private int page = 1;//当前页码数
    /**
     * Sent as maxresult and also used as the full-page test that keeps load-more on.
     */
    private int pageSize  =18;//一页数
    /**
     * Holds every page received since the last page-1 load; adapter positions index into it
     * directly.
     */
    private List<PublicClassBean> allList=new ArrayList<>();
    private BaseAdapter<PublicClassBean, BaseHolder> adapter;
    //Head和Footer有关
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_tab_message, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_banner = view.findViewById(R.id.iv_banner);
        // The banner height keeps a 690:240 width-to-height ratio; on a 1080-pixel-wide screen,
        // 1080*240/690 gives 375 after integer division.
        int w = AndroidUtil.getScreenWidth(activity)*240/690;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);
        iv_banner.setLayoutParams(lp);
        getHeadBar().setTitle("公开课");
        // initView runs before loadData because the response callback uses proxyLayout.
        initView(view);
        loadData();
        loadBanners();
    }

    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        // A two-span grid: even positions fall in the left column and odd ones in the right, which
        // the margins in convert rely on.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2);
        recycler.setLayoutManager(layoutManager);


        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    // The item count comes from the layout manager, so it includes any footer the
                    // wrapper shows; with 18 items, a last fully visible position of 8 or more
                    // loads the next page.
                    int lastPosition = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否快滑动到底部
                    if (lastPosition >= totalItemCount - 10 && isSlidingToDown) {
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero or less clears the flag, so a scroll that ends while moving up
                // never loads more.
                if (dy > 0) {
                    isSlidingToDown = true;
                } else {
                    isSlidingToDown = false;
                }
            }
        });

        // ProxyLayout adds the pull gestures and the switch between empty and content views;
        // load-more stays off until a full page arrives.
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up fetches the next page, the same as the scroll trigger.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 1, so the next successful response replaces the list.
                page=1;
                loadData();
            }
        });
    }

    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        // Only the paging pair is sent; the class list takes no filters.
        map.put("maxresult", pageSize);
        map.put("currentpage", page);
        HttpUtils.publicclass(map,new BaseEntityOb<PagerModel<PublicClassBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<PublicClassBean> data,String msg) {
                // A failed or empty response leaves the list and load-more as they were; a failed
                // load-more rolls back the page so the next pull requests it again.
                if (isSuccess && data != null && data.resultlist != null) {
                    if(page==1){
                        allList.clear();
                    }
                    // Inside this branch the outer check already holds, so resultlist is always
                    // data.resultlist and never null.
                    List<PublicClassBean> resultlist = null;
                    if (isSuccess && data != null) {
                        resultlist = data.resultlist;
                    }
                    // initAdapter runs before the footer check below, so the wrapper already
                    // exists when its footer count is read.
                    initAdapter(resultlist);
                    if (resultlist != null && resultlist.size() >= pageSize) {
                        proxyLayout.setCanLoadMore(true);
                    } else {
                        // A short page marks the end: load-more is turned off and the no-more
                        // footer is added, but only once, because the footer count check skips it
                        // when one is already present.
                        proxyLayout.setCanLoadMore(false);
                        //Head和Footer有关
                        if (mHeaderAndFooterWrapper.getFootersCount() == 0) {
                            mHeaderAndFooterWrapper.addFootView(getLayoutInflater().inflate(R.layout.item_layout_nomore, null));
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }
                    }
                    if (allList.isEmpty()) {
                        proxyLayout.showEmptyView();
                    } else {
                        proxyLayout.showContentView();
                    }
                } else if (page > 1) {
                    page--;
                }
                // Runs on every outcome, including failure, to end the pull gesture.
                proxyLayout.dragFinish();
            }

        });
    }

    /**
     * Appends the page, then creates the adapter or notifies the wrapper.
     */
    private void initAdapter(List<PublicClassBean> data) {
        if (data != null) {
            allList.addAll(data);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
             // Built once over allList; later calls only notify the wrapper.
             adapter = new BaseAdapter<PublicClassBean, BaseHolder>(R.layout.item_layout_large_class, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    PublicClassBean itemVideo = allList.get(position);
                    RelativeLayout rl_root = helper.getView(R.id.rl_root);
                    TextView tv_productParentLabelLevelName =helper.getView(R.id.tv_productParentLabelLevelName);
                    TextView tv_nickname =helper.getView(R.id.tv_nickname);
                    // The label joins the parent-level name and the label name with no separator;
                    // the nickname line adds the label and a fixed suffix.
                    tv_productParentLabelLevelName.setText(String.format("%s%s",itemVideo.productParentLabelLevelName,itemVideo.productLabelName));
                    tv_nickname.setText(String.format("%s%s公开课",itemVideo.nickname,itemVideo.productLabelName));
                    // The background is picked by parent level id 5, 6 or 7; any other id sets no
                    // background in this method.
                    switch (itemVideo.productLabelParentLevelId) {
                        case 5:
                            rl_root.setBackgroundResource(R.drawable.bg_gkk_1);
                            break;
                        case 6:
                            rl_root.setBackgroundResource(R.drawable.bg_gkk_2);
                            break;
                        case 7:
                            rl_root.setBackgroundResource(R.drawable.bg_gkk_3);
                            break;
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = AndroidUtil.dip2px(3);
                    // The left column gets 2dp at the start and 1dp at the end, and the right
                    // column the reverse, so both outer edges are 2dp and the gap between the
                    // columns totals 2dp.
                    if(position%2 == 0){
                        lp.setMarginStart(AndroidUtil.dip2px(2));
                        lp.setMarginEnd(AndroidUtil.dip2px(1));
                    }else{
                        lp.setMarginStart(AndroidUtil.dip2px(1));
                        lp.setMarginEnd(AndroidUtil.dip2px(2));
                    }
                    rl_root.setLayoutParams(lp);
                }
            };
            // The wrapper is created once around the adapter and is what the RecyclerView
            // displays; the footer lives on it.
            if (mHeaderAndFooterWrapper == null) {
                mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
            }
            recycler.setAdapter(mHeaderAndFooterWrapper);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    showDialog();
                    PublicClassBean itemVideo =allList.get(position);
                    // The tapped class is stored before the join so onRequestPermissionsResult can
                    // retry the same class; the dialog is hidden as soon as the join call returns.
                    clickPublicClassBean = itemVideo;
                    RoomManager.instance().joinRoomLargeClass(MainTabMessageFragment.this,activity, clickPublicClassBean, REQUEST_CODE_RTC,false);
                    hideDialog();
                }
            });
        }
        // The wrapper is notified rather than the inner adapter because the RecyclerView is bound
        // to the wrapper.
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void loadBanners() {
        HttpUtils.getBanner(new BaseEntityOb<List<BannerBean>>() {
            @Override
            public void onDataDeal(boolean isSuccess, List<BannerBean> data,String msg) {
                // Only banners with isindex 2 are kept, and each kept banner sends an exposure
                // report (type 1) as it is added.
                if (isSuccess && data != null) {
                    final List<BannerBean> tempBannerList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if(data.get(i).isindex==2){
                            tempBannerList.add(data.get(i));
                            Map<String, Object> map =new HashMap<>();
                            map.put("uid",UserInfo.getUserInfo().uid);
                            map.put("adtitle",data.get(i).title);
                            map.put("adid",data.get(i).id);
                            map.put("type", 1);//1曝光 2点击
                            countAdvertising(map);
                        }
                    }
                    // The click handler reads tempBannerList, the same filtered list given to
                    // SaleAdapter, so their positions line up.
                    iv_banner.setAdapter(new SaleAdapter(activity, tempBannerList));
                    iv_banner.setOnBulletinItemClickListener(new BulletinView.OnBulletinItemClickListener() {
                        @Override
                        public void onBulletinItemClick(int position) {
                            // The position is reduced modulo the list size, so a position past the
                            // end maps back onto the list; for example, position 5 with 3 banners
                            // picks index 2.
                            BannerBean bannerBean = tempBannerList.get(position%tempBannerList.size());
                            Map<String, Object> map =new HashMap<>();
                            map.put("uid",UserInfo.getUserInfo().uid);
                            map.put("adtitle",bannerBean.title);
                            map.put("adid",bannerBean.id);
                            map.put("type", 2);//1曝光 2点击
                            // The click report (type 2) is sent before the url check, so a tap on
                            // a banner with no url is still counted.
                            countAdvertising(map);
                            if(TextUtils.isEmpty(bannerBean.url))
                                return;
                            // Titles containing the fixed phrase open the game web view; all
                            // others open the other web view with the same url.
                            if(bannerBean.title.contains("视频排行活动")){
                                WebViewGameActivity.comeIn(activity, bannerBean.url);
                            }else{
                                WebViewHongBaoActivity.comeIn(activity, bannerBean.url);
                            }

                        }
                    });
                }
            }
        });
    }


    /**
     * Sends the report and ignores the response, whether it succeeds or fails.
     */
    private void countAdvertising(Map map){
        HttpUtils.countAdvertising(map,new BaseEntityOb<String>(){
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {

            }
        });
    }





    /**
     * Inflates a fresh item_banner view for each position and loads that banner's image into it.
     */
    class SaleAdapter extends BulletinAdapter<BannerBean> {

        public SaleAdapter(Context context, List<BannerBean> data) {
            super(context, data);
        }

        @Override
        public View getView(int position) {
            View view = getRootView(R.layout.item_banner);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_banner);
            BannerBean bannerBean = mData.get(position);
            // Written fully qualified because the Volley ImageLoader is imported under the same
            // simple name.
            com.ralviria.common.image.ImageLoader.getInstance().loadHead(activity,bannerBean.imgpath,imageView);
            return view;
        }
    }

    /**
     * Set by an item click and read by the permission callback; it is null until a class is
     * tapped.
     */
    private PublicClassBean clickPublicClassBean;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows a toast and stops here; an empty result array passes the
        // loop.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastManager.showShort(R.string.no_enough_permissions);
                return;
            }
        }
        // Only the room-join request code retries, reusing the class stored at click time.
        if (requestCode == REQUEST_CODE_RTC) {
            RoomManager.instance().joinRoomLargeClass(this,activity, clickPublicClassBean, REQUEST_CODE_RTC,false);
        }

    }

    /**
     * The same code is passed to joinRoomLargeClass and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_RTC=101;
}
