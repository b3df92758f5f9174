/*
 * ViewPager adapter whose pages are a list of prebuilt views; each page is the view at its
 * position and also serves as its own key object.
 */
package com.ixvinex.douyingyin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 上下滑动视频页的适配器：每页就是列表里对应位置的 View。
 */
public class VideoAdapter extends PagerAdapter {

    private final List<View> mViews;

    public VideoAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so it is detached from any earlier container before
        // being added.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** 页面列表整体换过后，旧页一律重建 */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // A view still in the list keeps or moves to its current index. A view no longer in the
        // list gets POSITION_NONE, so ViewPager drops it after notifyDataSetChanged.
        int index = mViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
