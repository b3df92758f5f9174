/*
 * Gets one location fix, searches points of interest within 10 km of it, lists them, and hands the
 * tapped one back to the caller. onCreate and every pull-down call initLocation, which builds a
 * new location client; its callback starts an asynchronous place search, and that search's
 * callback replaces allList and refreshes the adapter. The adapter reads allList directly and is
 * created only on the first result. There is no paging: the pull-up handler is empty.
 */
package com.ixvinex.douyingyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.ixvinex.douyingyin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近位置
 */

public class NearByActivity extends BaseActivity {
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<PoiItem, BaseHolder> adapter;
    /**
     * Reassigned to a new client on every initLocation call.
     */
    private AMapLocationClient locationClient;
    /**
     * Shared with the adapter by reference; each successful search replaces its contents in place.
     */
    private List<PoiItem> allList = new ArrayList<>();

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("添加位置");

        setContentView(R.layout.common_layout_recycler);
        initView();

        initLocation();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(20, 20));

        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            // No paging here, so pulling up does nothing.
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down reruns the whole sequence: a new location fix and then a new search.
                initLocation();
            }
        });
    }

    /**
     * Configures a single high-accuracy fix with address lookup and a 30000 ms network timeout,
     * then starts it; all later work happens in the listener.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(activity);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(30000);
        locationOption.setInterval(600000);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(false);
        // Called statically on the option class rather than on this option instance.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        locationOption.setSensorEnable(false);
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(locationOption);

        AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogTool.w("AMapLocation " + aMapLocation);
                // Only error code 0 counts as a fix; otherwise no search starts and the list and
                // views are left as they were.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    String cityName = aMapLocation.getCity();
                    int type = aMapLocation.getLocationType();
                    double latitude = aMapLocation.getLatitude();
                    double lontitude = aMapLocation.getLongitude();

                    //search
                    PoiSearch.Query query = new PoiSearch.Query("", "", "");
                    // Empty keyword, type and city, so the circle below is the only filter; at
                    // most 20 places come back per page.
                    query.setPageSize(20);
                    PoiSearch poiSearch = new PoiSearch(activity, query);
                    // Radius is in meters: 10000 means 10 km around the fix.
                    PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude, lontitude), 10000);
                    poiSearch.setBound(bound);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int i) {
                            // A failed search or a null poiResult yields no new places.
                            ArrayList<PoiItem> poiArr = (poiResult != null && i == AMapException.CODE_AMAP_SUCCESS)
                                    ? poiResult.getPois() : null;
                            // A null arr makes initAdapter keep the previous list, so a failed
                            // refresh still shows the earlier places.
                            List<PoiItem> arr = null;
                            if (poiArr != null) {
                                arr = poiArr;
                            }
                            initAdapter(arr);
                            // Shows the empty view only if no places are held, counting ones kept
                            // from an earlier search.
                            if(allList.isEmpty()){
                                proxyLayout.showEmptyView();
                            }else {
                                proxyLayout.showContentView();
                            }
                            proxyLayout.dragFinish();
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {

                        }
                    });
                    // The search is asynchronous; the loading view shown next stays until
                    // onPoiSearched swaps in the empty or content view.
                    poiSearch.searchPOIAsyn();
                    proxyLayout.showLoadingView();
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private void initAdapter(List<PoiItem> arr) {
        if (arr != null) {
            // A new result replaces the list rather than appending; a null result keeps the old
            // entries.
            allList.clear();
            allList.addAll(arr);
        }
        initAdapter();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<PoiItem, BaseHolder>(R.layout.item_layout_nearby, allList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    PoiItem item = allList.get(position);
                    TextView tvTitle = helper.getView(R.id.tvTitle);
                    TextView tvContent = helper.getView(R.id.tvContent);
                    TextView tv_distance = helper.getView(R.id.tv_distance);

                    tvTitle.setText(item.getTitle());
                    tvContent.setText(item.getSnippet());
                    // Distance is shown as meters, e.g. 350 gives "350m".
                    tv_distance.setText(item.getDistance() + "m");
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    Intent intent = new Intent();
                    // The place is cast to Parcelable and returned under the key "poiItem".
                    intent.putExtra("poiItem", (Parcelable) allList.get(index));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        adapter.notifyDataSetChanged();
    }
}
