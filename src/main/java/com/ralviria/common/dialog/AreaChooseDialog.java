/*
 * Reads the raw area file once, in the constructor, into two lists that share an index:
 * provinces.get(i) owns the city list cities.get(i). The province wheel shows provinces, and every
 * change rebuilds the city wheel for the current province and resets it to its first entry.
 * Confirm reads both wheel positions, checks them against the list sizes and passes the result to
 * the ClickListener, always with null as the third level.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ralviria.common.utils.LogTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市两级滚轮选择（数据见 raw/common_area.txt，每行"省:市,市"）；
 * 没有区县数据，第三级固定回传 null。确定只回调，不自动关闭。
 */
public class AreaChooseDialog extends BottomDialog implements OnWheelChangedListener {
    /**
     * Invariant: both lists grow together, one entry each per province line, so a province index
     * is also valid for cities.
     */
    private final List<Area> provinces = new ArrayList<>();
    private final List<List<Area>> cities = new ArrayList<>();
    private WheelView wheelProvince, wheelCity;
    private ClickListener onClickListener;

    public AreaChooseDialog(@NonNull Context context) {
        super(context);
        loadAreas(context);
    }

    private void loadAreas(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.common_area), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line without a colon adds to neither list, which keeps them aligned. Example:
                // "A:B,C" gives province A with cities B and C; "A:" gives one city with an empty
                // name, because splitting "" yields [""].
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                provinces.add(new Area(line.substring(0, colon)));
                List<Area> list = new ArrayList<>();
                for (String city : line.substring(colon + 1).split(",")) {
                    list.add(new Area(city));
                }
                cities.add(list);
            }
        } catch (IOException e) {
            LogTool.e("AreaChooseDialog " + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_item_bottom);
        wheelProvince = findViewById(R.id.wheelFirst);
        wheelCity = findViewById(R.id.wheelSecond);
        // Hidden because there is no third level of data.
        findViewById(R.id.wheelThird).setVisibility(View.GONE);
        wheelProvince.setVisibleItems(7);
        wheelCity.setVisibleItems(7);
        wheelProvince.setViewAdapter(new ArrayWheelAdapter<>(getContext(), provinces));
        wheelProvince.addChangingListener(this);
        // Fills the city wheel for the province selected when the dialog is created.
        updateCities();

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm does nothing and the dialog stays open.
                if (onClickListener == null) return;
                int p = wheelProvince.getCurrentItem();
                // An empty area list gives a null province and, after it, a null city.
                Area province = p < provinces.size() ? provinces.get(p) : null;
                Area city = null;
                if (province != null) {
                    List<Area> list = cities.get(p);
                    int c = wheelCity.getCurrentItem();
                    city = c < list.size() ? list.get(c) : null;
                }
                onClickListener.enter(AreaChooseDialog.this, province, city, null);
            }
        });
    }

    private void updateCities() {
        int p = wheelProvince.getCurrentItem();
        // An out-of-range province index shows an empty city wheel.
        wheelCity.setViewAdapter(new ArrayWheelAdapter<>(getContext(), p < cities.size() ? cities.get(p) : new ArrayList<Area>()));
        wheelCity.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province wheel drives the rebuild; city changes need no action.
        if (wheel == wheelProvince) {
            updateCities();
        }
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, Area province, Area city, Area area);
    }

    public static class Area {
        public final String name;

        public Area(String name) {
            this.name = name;
        }

        /**
         * The name is the text used wherever an Area is turned into a string.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
