/*
 * Placeholder view that inflates the common empty-list layout and attaches it to itself.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralviria.common.R;

/**
 * 列表无数据时的默认占位（"暂无数据"）。
 */
public class EmptyView extends LinearLayout {

    public EmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.common_layout_empty, this, true);
    }
}
