/*
 * Badge view that its constructor presets with a fixed background colour and 10sp text.
 */
package com.ixvinex.douyingyin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.jauker.widget.BadgeView;

public class MyBadgeView extends BadgeView  {

    public MyBadgeView(Context context) {
        super(context);
        setBackground(9, Color.parseColor("#FB3159"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    private int dip2Px(float dip) {
        // Converts dip to pixels, rounding to the nearest value: at density 2.0, 9 dip gives 18.5,
        // which truncates to 18.
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
