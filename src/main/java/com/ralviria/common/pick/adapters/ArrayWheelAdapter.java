/*
 * Wheel adapter that shows each list element's toString() in a centred single-line TextView. It
 * reads the given list by reference on every call. It reuses the cached view when that view is
 * already a TextView, and keeps its own observable for WheelView's data observer.
 */
package com.ralviria.common.pick.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 以列表元素的 toString() 作为滚轮每一项的文字。
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final Context context;
    private final List<T> items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // Indexes outside the list return null, and WheelView skips drawing null views.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = textView(cachedView);
        T item = items.get(index);
        // A null element is shown as blank text instead of the text "null".
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so WheelView shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        // Blank rows use the same styled TextView, so they are as tall as real rows.
        TextView textView = textView(cachedView);
        textView.setText("");
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /**
     * Reuses the cached view when it is a TextView; otherwise builds one. Its 10 dp vertical
     * padding and 16 sp text set the row height that WheelView measures.
     */
    private TextView textView(View cachedView) {
        if (cachedView instanceof TextView) {
            return (TextView) cachedView;
        }
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(0xFF333333);
        return textView;
    }
}
