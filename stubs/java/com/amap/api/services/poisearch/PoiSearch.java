/* Stand-in for the AMap search SDK (not served): as with no AMap server, searchPOIAsyn reports,
   later on the main thread, an empty result with error code 1804 (no network), unless a test has
   set the places with setPoisForTest (then code 1000, success). */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    private static volatile ArrayList<PoiItem> testPois;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    /** For tests only: the places every search then finds (null: no result again). */
    public static void setPoisForTest(ArrayList<PoiItem> pois) {
        testPois = pois;
    }

    public void setBound(SearchBound bound) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Query, page size and bound are ignored, so the set places come back whatever was searched,
     * unlike AMap.
     */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final ArrayList<PoiItem> pois = testPois;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (pois != null) l.onPoiSearched(new PoiResult(new ArrayList<>(pois)), AMapException.CODE_AMAP_SUCCESS);
                else l.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), 1804);
            }
        });
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        public Query(String query, String ctgr, String city) {
        }

        public void setPageSize(int size) {
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radiusInMeters) {
        }
    }
}
