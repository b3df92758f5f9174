/*
 * Shows a location passed in the intent as text only: the address, or a fallback label when it is
 * empty, and the coordinates to six decimals.
 */
package com.ralviria.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;

import java.util.Locale;

/**
 * 查看聊天中的位置：extras latitude、longitude（double），locationAddress（String）。
 */
public class LocationShowActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity_location_show);
        getHeadBar().setTv_titleColor(R.color.common_colorBlack).setTitle("位置").setLeftIcon(R.drawable.common_icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing coordinates default to 0.0 and are displayed as 0.000000.
        double latitude = getIntent().getDoubleExtra("latitude", 0.0);
        double longitude = getIntent().getDoubleExtra("longitude", 0.0);
        String address = getIntent().getStringExtra("locationAddress");
        TextView tvAddress = findViewById(R.id.tv_location_address);
        TextView tvLatLng = findViewById(R.id.tv_location_latlng);
        tvAddress.setText(isEmpty(address) ? "未知地点" : address);
        // Locale.CHINA fixes the decimal separator as a point, so 31.2304 prints as 31.230400 on
        // any device locale.
        tvLatLng.setText(String.format(Locale.CHINA, "纬度 %.6f，经度 %.6f", latitude, longitude));
    }
}
