/*
 * Runs a two-step chain. First comes a one-shot high-accuracy AMap location fix, then an
 * asynchronous POI search within 1000 m of that fix. The list shows a synthetic current-location
 * entry followed by up to 20 nearby places, and tvState reports each step and failure. Both
 * callbacks return early once the activity is finishing, so no view is touched after the user
 * leaves. Tapping a row turns that item into the result intent and finishes.
 */
package com.ralviria.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：定位后列出当前位置和附近地点，点一项即返回。
 * 结果 extras：latitude、longitude（double），locationAddress（String）。
 */
public class LocationChooseActivity extends CommonBaseActivity {

    private TextView tvState;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged.
     */
    private final List<PoiItem> allList = new ArrayList<>();
    private BaseAdapter<PoiItem, BaseHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_location_choose);
        getHeadBar().setTv_titleColor(R.color.common_colorBlack).setTitle("选择位置").setLeftIcon(R.drawable.common_icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvState = findViewById(R.id.tv_location_state);
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        // convert indexes allList directly, so adapter positions must line up with this list.
        adapter = new BaseAdapter<PoiItem, BaseHolder>(R.layout.map_item_location, allList) {
            @Override
            protected void convert(BaseHolder helper, int position) {
                PoiItem item = allList.get(position);
                TextView title = helper.getView(R.id.tv_location_title);
                TextView address = helper.getView(R.id.tv_location_address);
                title.setText(item.getTitle());
                address.setText(item.getSnippet());
            }
        };
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows appear only after a search reply has filled allList, so the clicked
                // position always indexes a filled entry.
                choose(allList.get(position));
            }
        });
        recycler.setAdapter(adapter);
        startLocation();
    }

    private void startLocation() {
        tvState.setText("正在定位…");
        AMapLocationClient client = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // Once-location mode delivers a single fix, so each startLocation call leads to at most
        // one searchNearby.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (isFinishing()) {
                    return;
                }
                // An error code other than 0, or a null fix, stops the chain here with a message
                // and no retry.
                if (location == null || location.getErrorCode() != 0) {
                    tvState.setText("定位失败，无法获取当前位置，请返回");
                    return;
                }
                searchNearby(location);
            }
        });
        client.startLocation();
    }

    private void searchNearby(final AMapLocation location) {
        tvState.setText("正在搜索附近地点…");
        final LatLonPoint point = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // The keyword and type are empty and the city is the fix's city, so the search is narrowed
        // by the bound set below rather than by text.
        PoiSearch.Query query = new PoiSearch.Query("", "", location.getCity());
        query.setPageSize(20);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // The radius is in metres around the fix, so a place 1.2 km away is not returned.
        poiSearch.setBound(new PoiSearch.SearchBound(point, 1000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (isFinishing()) {
                    return;
                }
                allList.clear();
                // A null or empty city becomes "" before the synthetic first entry is built from
                // it.
                String city = TextUtils.isEmpty(location.getCity()) ? "" : location.getCity();
                // 当前位置总在第一项
                allList.add(new PoiItem("当前位置", city, 0, city, "", point));
                // 1000 is the success code. On any failure the list still holds the
                // current-location entry, so the user can still send that.
                if (rCode == 1000 && result != null && result.getPois() != null) {
                    allList.addAll(result.getPois());
                    tvState.setText("请选择要发送的位置");
                } else {
                    tvState.setText("附近地点获取失败，可发送当前位置");
                }
                // Runs on both branches, so the list always shows the fresh entries in place of
                // any earlier ones.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int rCode) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private void choose(PoiItem item) {
        // The address is the snippet, then a space, then the title: snippet "No.1 Road" and title
        // "Tower" give "No.1 Road Tower". An empty snippet leaves just the title.
        String address = item.getTitle();
        if (!TextUtils.isEmpty(item.getSnippet())) {
            address = item.getSnippet() + " " + address;
        }
        Intent data = new Intent();
        // These are the same three keys LocationShowActivity reads, so a chosen place can be
        // passed straight to it.
        data.putExtra("latitude", item.getLatLonPoint().getLatitude());
        data.putExtra("longitude", item.getLatLonPoint().getLongitude());
        data.putExtra("locationAddress", address);
        setResult(RESULT_OK, data);
        finish();
    }
}
