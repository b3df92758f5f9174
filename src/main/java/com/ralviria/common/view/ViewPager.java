/*
 * Drop-in subclass of the androidx ViewPager that changes only touch interception.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * androidx ViewPager；页内有可缩放图片（PhotoView）时，多指手势偶发的
 * IllegalArgumentException（pointerIndex out of range）在此吞掉。
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves that one event with the child instead of letting the
            // exception escape the touch dispatch.
            return false;
        }
    }
}
